/*
 * Sends one JSON object over a new TCP socket and returns the first chunk of the reply as a
 * string. Exceptions are printed, and the socket and streams are closed on both paths. The result
 * is logged through SdkLog.
 */
package com.fenvarex.carnt.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONObject;

public class SocketRequestUtils {

	public static String sendJsonRequest(String serverHost,int serverPort, JSONObject json, int timeOut) {
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		String response = null;
		try {
			socket = new Socket(serverHost,serverPort);
			// The timeout, in milliseconds, bounds only the read; the connect in the constructor
			// is not limited by it.
			socket.setSoTimeout(timeOut);

			in = socket.getInputStream();
			out = socket.getOutputStream();
			out.write(json.toString().getBytes());
			out.flush();
			byte[] readBuffer = new byte[1024];
			// A single read of at most 1024 bytes; a longer reply is cut to what this one call
			// returns.
			int count = in.read(readBuffer);
			// Bytes are decoded with the platform default charset, as the request was encoded on
			// write.
			response = new String(readBuffer, 0, count);
			out.close();
			in.close();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, response stays null unless the read had already succeeded.
			try {
				if (null != socket) {
					socket.close();
				}
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
		}
		// A null response is logged as the text "null".
		SdkLog.logError("" + response);
		return response;
	}
}
