/*
 * Computes separate vehicle-insurance premium parts from fixed rate tables and fixed percentages,
 * using independent static methods with no shared mutable state apart from the public code array.
 * Codes outside a table give 0.0. Methods with a 0/1 table type treat every type other than 1 as
 * table 0. The month-based methods split elapsed time at 0.9, 1.9, 3.9 and 5.9, so a whole month
 * count, such as the one getMonthsBetween returns, never lands on a band boundary. No method
 * throws, since all the work is comparison, addition and multiplication.
 */
package com.fenvarex.carnt.app.insurance;

public class PremiumCalculator {

    /**
     * The same seven codes, 7 to 13, that getBasePremium maps to a nonzero premium; any other code
     * there yields 0.0.
     */
    public static final int[] ageCodes = { 7, 8, 9, 10, 11, 12, 13 };

    /**
     * 按代码查表计算基础保费
     *
     * @param type             表格类型0，1
     * @param disPlacementCode 排量代码 7 8 9 10 11 12 13
     * @return 基础保费
     */
    public static double getBasePremium(int disPlacementCode, int type) {
        // Stays 0.0 when the code is outside 7 to 13, so the caller gets a zero premium rather
        // than an error. Example: code 9 with type 1 gives 1260.0; with type 0 it gives 1128.0.
        double vehiclePurchaseTax = 0.0;
        /**
         * 0,1 代表两张表
         */
        if (type == 1) {
            if (disPlacementCode == 7) {
                vehiclePurchaseTax = 765.0;
            } else if (disPlacementCode == 8) {
                vehiclePurchaseTax = 1104.0;
            } else if (disPlacementCode == 9) {
                vehiclePurchaseTax = 1260.0;
            } else if (disPlacementCode == 10) {
                vehiclePurchaseTax = 1370.0;
            } else if (disPlacementCode == 11) {
                vehiclePurchaseTax = 1546.0;
            } else if (disPlacementCode == 12) {
                vehiclePurchaseTax = 1854.0;
            } else if (disPlacementCode == 13) {
                vehiclePurchaseTax = 2414.0;
            }
        } else {

            // Any type other than 1, not just 0, reads this second table.
            if (disPlacementCode == 7) {
                vehiclePurchaseTax = 708.0;
            } else if (disPlacementCode == 8) {
                vehiclePurchaseTax = 998.0;
            } else if (disPlacementCode == 9) {
                vehiclePurchaseTax = 1128.0;
            } else if (disPlacementCode == 10) {
                vehiclePurchaseTax = 1217.0;
            } else if (disPlacementCode == 11) {
                vehiclePurchaseTax = 1362.0;
            } else if (disPlacementCode == 12) {
                vehiclePurchaseTax = 1622.0;
            } else if (disPlacementCode == 13) {
                vehiclePurchaseTax = 2112.0;
            }
        }

        return vehiclePurchaseTax;
    }

    /**
     * 第三方责任险保费
     *
     * @param type             表格类型0，1
     * @return 第三方责任险保费
     */
    public static double getThirdPartyPremium(double months, int type, double liabilityRate) {
        // Each band adds a fixed base to a rate times liabilityRate. The band rates are the same
        // as in getLiabilityRate, so the result equals that method's value plus the base. Example:
        // months 1.0, type 0, liabilityRate 100000 gives 708 + 1400 = 2108.0.
        double thirdPartyPremium = 0.0;
        /**
         * 0,1 代表两张表
         */
        if (months < 0.9) {
            if (type == 1) {
                thirdPartyPremium = 619.0 + 0.0147 * liabilityRate;
            } else {
                thirdPartyPremium = 743.0 + 0.0147 * liabilityRate;
            }
        } else if (months >= 0.9 && months < 1.9) {

            if (type == 1) {
                thirdPartyPremium = 590.0 + 0.014 * liabilityRate;
            } else {
                thirdPartyPremium = 708.0 + 0.014 * liabilityRate;
            }
        } else if (months >= 1.9 && months < 5.9) {
            if (type == 1) {
                thirdPartyPremium = 584.0 + 0.0139 * liabilityRate;
            } else {
                thirdPartyPremium = 701.0 + 0.0139 * liabilityRate;
            }
        } else {

            if (type == 1) {
                thirdPartyPremium = 602.0 + 0.0143 * liabilityRate;
            } else {
                thirdPartyPremium = 722.0 + 0.0143 * liabilityRate;
            }
        }

        return thirdPartyPremium;
    }

    /**
     * 精品加价
     *
     * @param type             表格类型0，1
     * @param purchaseAmount   购车费用
     * @return 购车费用的 0.21%
     */
    public static double getSurcharge(int type, double purchaseAmount) {
        // Both table types apply the same 0.21%, so type does not change the result; an amount of
        // 100000 gives 210.0.
        double thirdPartyPremium = 0.0;
        /**
         * 0,1 代表两张表
         */
        if (type == 1) {
            thirdPartyPremium = 0.0021 * purchaseAmount;
        } else {
            thirdPartyPremium = 0.0021 * purchaseAmount;
        }

        return thirdPartyPremium;
    }

    /**
     * 每年加载
     *
     * @param type             表格类型0，1
     * @param purchaseYeay     年
     * @param purchaseAmount   购车金额
     * @return 计算结果
     */
    public static double getYearlyLoading(int type, int purchaseYeay, double purchaseAmount) {
        // Starts at zero in year 1 and grows linearly. Year 3 with amount 200000 gives 2 × 200000
        // × 0.001 = 400.0, and year 0 or below gives a negative value. Both table types use the
        // same formula.
        double thirdPartyPremium = 0.0;
        if (type == 1) {
            thirdPartyPremium = (purchaseYeay - 1) * purchaseAmount * 0.001;
        } else {
            thirdPartyPremium = (purchaseYeay - 1) * purchaseAmount * 0.001;
        }
        return thirdPartyPremium;
    }

    /**
     * 座位：
     * 1=非营运车辆座位险，
     * 3=轻客震荡，
     * 4=营运车辆
     * 5=注入5座
     * 6=注入6-7座
     *
     * @param selectType       1, 3, 4
     * @param seatType         投保的最高责任赔付
     * @param liabilityRate    5 或者 6
     * @return 乘客座位险
     */
    public static double getSeatPremium(int selectType, double seatType, int liabilityRate) {
        // Only the 5 and 6 columns of types 1, 3 and 4 are priced; any other combination gives
        // 0.0. Types 1 and 3 share rates and type 4 is higher. Example: (4, 50000, 6) gives 0.0039
        // × 50000 = 195.0.
        double thirdPartyPremium = 0.0;
        if (selectType == 1) {
            if (liabilityRate == 5) {
                thirdPartyPremium = 0.002 * seatType;
            } else if (liabilityRate == 6) {
                thirdPartyPremium = 0.0033 * seatType;
            }
        } else if (selectType == 3) {
            if (liabilityRate == 5) {
                thirdPartyPremium = 0.002 * seatType;
            } else if (liabilityRate == 6) {
                thirdPartyPremium = 0.0033 * seatType;
            }
        } else if (selectType == 4) {
            if (liabilityRate == 5) {
                thirdPartyPremium = 0.0024 * seatType;
            } else if (liabilityRate == 6) {
                thirdPartyPremium = 0.0039 * seatType;
            }
        }
        return thirdPartyPremium;
    }

    /**
     * 按使用时间、类型及购车金额查表计算保费
     *
     * @param months         使用时间
     * @param type           表格类型14，15 ，16 17
     * @param purchaseAmount 购车金额
     * @return 保费
     */
    public static double getCoveragePremium(double months, int type, double purchaseAmount) {
        // Picks a fixed amount by months (below 1.9 or not), by type 14 to 17, and by price band:
        // under 300000, 300000 up to 500000, or 500000 and above. Example: months 3, type 16,
        // amount 400000 gives 1800. Other types give 0.0. Because both month branches and all
        // price bands are tested explicitly, a NaN months or amount also gives 0.0.
        double vehiclePurchaseTax = 0.0;
        if (months < 1.9) {
            if (type == 14) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 400.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 585.0;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 850.0;
                }
            } else if (type == 15) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 570.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 900;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 1100.0;
                }
            } else if (type == 16) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 760.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 1170;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 1500.0;
                }
            } else if (type == 17) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 1140.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 1780.0;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 2250.0;
                }
            }
        } else if (months >= 1.9) {


            if (type == 14) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 610.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 900.0;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 1100.0;
                }
            } else if (type == 15) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 850.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 1350;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 1500.0;
                }
            } else if (type == 16) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 1300.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 1800;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 2000.0;
                }
            } else if (type == 17) {
                if (purchaseAmount < 300000) {
                    vehiclePurchaseTax = 1900.0;
                } else if (purchaseAmount >= 300000 && purchaseAmount < 500000) {
                    vehiclePurchaseTax = 2600;
                } else if (purchaseAmount >= 500000) {
                    vehiclePurchaseTax = 3000.0;
                }
            }
        }

        return vehiclePurchaseTax;
    }

    /**
     * 损失险的5%
     *
     * @param adjustedMarketValue 调整后的市场价值
     * @return 5%
     */
    public static double getFivePercentFee(double adjustedMarketValue) {
        // Example: an adjusted value of 80000 gives 4000.0.
        return 0.05 * adjustedMarketValue;
    }

    /**
     * 获取责任险的费率
     *
     * @param months    使用时间（月份）
     * @param base      1,2 代表两张表
     * @param totalRate 投保的最高责任赔付
     * @return 责任险费用
     */
    public static double getLiabilityRate(double months, int base, double totalRate) {
        // Uses the same band rates as getThirdPartyPremium but without its base amount. Base 1 and
        // base 2 give identical results, and any other base gives 0.0. The last band is tested
        // explicitly, so NaN months returns 0.0 here. Example: months 6 with totalRate 200000
        // gives 0.0143 × 200000 = 2860.0.
        double liabilityRate = 0.0;
        if (months < 0.9) {

            if (base == 1) {
                liabilityRate = 0.0147 * totalRate;
            } else if (base == 2) {
                liabilityRate = 0.0147 * totalRate;
            }
        } else if (months >= 0.9 && months < 1.9) {

            if (base == 1) {
                liabilityRate = 0.014 * totalRate;
            } else if (base == 2) {
                liabilityRate = 0.014 * totalRate;
            }
        } else if (months >= 1.9 && months < 5.9) {
            if (base == 1) {
                liabilityRate = 0.0139 * totalRate;
            } else if (base == 2) {
                liabilityRate = 0.0139 * totalRate;
            }
        } else if (months >= 5.9) {
            if (base == 1) {
                liabilityRate = 0.0143 * totalRate;
            } else if (base == 2) {
                liabilityRate = 0.0143 * totalRate;
            }
        }
        return liabilityRate;
    }

    /**
     * 损失险的10%
     *
     * @param adjustedMarketValue 调整后的市场价值
     * @return 10%
     */
    public static double getTenPercentFee(double adjustedMarketValue) {
        return 0.1 * adjustedMarketValue;
    }

    /**
     * 损失险的15%
     *
     * @param adjustedMarketValue 调整后的市场价值
     * @return 15%
     */
    public static double getFifteenPercentFee(double adjustedMarketValue) {
        return 0.15 * adjustedMarketValue;
    }


    /**
     * 损失险的15%
     *
     * @param carLoss        损失险
     * @return 15%
     */
    public static double getFifteenPercentTax(double carLoss) {
        // Same formula as getFifteenPercentFee, applied to a loss premium instead of a market
        // value.
        return 0.15 * carLoss;
    }


    /**
     * 损失险及赔偿险总和的15%
     *
     * @param carLoss        损失险
     * @param refundLiability 赔偿险
     * @return 15%
     */
    public static double getSumFifteenPercent(double carLoss, double refundLiability) {
        // Example: carLoss 2000 and refundLiability 1000 give 450.0. getCombinedFee computes the
        // same sum times 0.15.
        return (carLoss + refundLiability) * 0.15;
    }

    /**
     * 验车费
     *
     * @param seatType 1=非营运，其他=营运
     * @return 验车费用
     */
    public static double getInspectionFee(int seatType) {
        // Only seatType 1 gets 950.0; every other value, including 0 or a negative one, gets
        // 1100.0.
        return seatType == 1 ? 950.0 : 1100.0;
    }


    /**
     * 计算两个日期之间相差的月份
     *
     * @param year1 第一个日期的年
     * @param month1  第一个日期的月
     * @param day1  第一个日期的日
     * @param year2   第二个日期的年
     * @param month2  第二个日期的月
     * @param day2  第二个日期的日
     * @return 相差的月数
     */
    public static double getMonthsBetween(int year1, int month1, int day1, int year2, int month2, int day2) {
        // Calendar-month difference before the day adjustment. It is always a whole number, and it
        // is negative when the first date is earlier. Example: a year difference of 1 with month1
        // 3 and month2 12 gives 12 - 9 = 3, and day1 10 against day2 15 then lowers it to 2.0.
        double v =((year1 - year2)*12+(month1-month2));
        /**
         * 第一个日期的日小于第二个日期的日时不足整月，减去一个月
         */
        double isAddOne=  0  ;
        int days = day1-day2;
        if (days<0){
            isAddOne=-1;
        }
        return v + isAddOne;
    }


    /**
     * 计算折扣
     *
     * @param months 月
     * @return 折扣
     */
    public static double getDiscountFactor(double months) {
        // Falls by 0.006 per month with no lower bound. 24 months gives 0.856. Past about 133.3
        // months the factor is below 0.2, and past about 166.7 months it is below zero;
        // getWeightedAmount applies a 0.2 floor.
        return 1 - 0.006 * months;
    }

    /**
     * 按折扣加权，折扣最低取 0.2
     *
     * @param discountFactor 折扣
     * @param liabilityRate  保额
     * @return 计算结果
     */
    public static double getWeightedAmount(double discountFactor, double liabilityRate) {
        double weightedAverage;
        // A factor at or below 0.2, including zero or a negative one, is replaced by 0.2. Factor
        // 0.856 on 100000 gives 85600.0, and factor 0.1 gives 20000.0.
        if (discountFactor > 0.2) {
            weightedAverage = discountFactor * liabilityRate;
        } else {
            weightedAverage = liabilityRate * 0.2;
        }
        return weightedAverage;
    }

    /**
     * 车上人员医疗保险
     *
     * @param selectType 1 或者 其他
     * @param seatType   保额
     * @return 计算结果
     */
    public static double getMedicalPremium(int selectType, double seatType) {
        // A fixed base plus a rate on the insured amount: 10000 gives 172.0 for selectType 1 and
        // 188.0 for any other type.
        return selectType == 1 ? (120.0 + 0.0052 * seatType) : (140.0 + 0.0048 * seatType);
    }

    /**
     * 乘客座位险
     *
     * @return 按使用时间分档的费用
     */
    public static double getPassengerRate(double months, double seatType) {
        // Bands differ from the other month methods: below 1.9, 1.9 up to 3.9, 3.9 up to 5.9, and
        // 5.9 upward. So 4 months on 10000 gives 0.003 × 10000 = 30.0, and NaN months gives 0.0.
        double totalRate = 0.0;
        if (months < 1.9) {
            totalRate = 0.0012 * seatType;
        } else if (months >= 1.9 && months < 3.9) {
            totalRate = 0.002 * seatType;
        } else if (months >= 3.9 && months < 5.9) {
            totalRate = 0.003 * seatType;
        } else if (months >= 5.9) {
            totalRate = 0.005 * seatType;
        }
        return totalRate;
    }


    /**
     * 费用的20%
     *
     * @param liabilityRate 费用
     * @return 20%
     */
    public static double getTwentyPercentFee(double liabilityRate) {
        return 0.2 * liabilityRate;
    }


    /**
     * 两项费用总和的15%
     *
     * @param refundLiability 赔偿险
     * @param passengerRate   乘客座位险
     * @return 15%
     */
    public static double getCombinedFee(double refundLiability, double passengerRate) {

        // Example: 1000 and 500 give 225.0.
        return (refundLiability + passengerRate) * 0.15;
    }
}
