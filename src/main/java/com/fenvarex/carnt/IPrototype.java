/*
 * Empty marker interface with no members; MyApplication implements it.
 */
package com.fenvarex.carnt;

public interface IPrototype {
}
