package com.welsatec.elementdef.nearme.gamecenter;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.Scanner;

// Stand-in for the game's server (gameserver.studio.example), which is not rebuilt here: answers POST
// /GameServer/MoreGame2 on 127.0.0.1 port 80 with its more-games file when the posted version is older than the
// file's (its first int), else with the single byte -1. It keeps the last form posted in lastPost.
public class GameServer {
	private final HttpServer mServer;
	public volatile String lastPost;

	public GameServer(final byte[] moreGame) throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		mServer.createContext("/GameServer/MoreGame2", exchange -> {
			String form = URLDecoder.decode(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
			int version = Integer.parseInt(form.replaceAll(".*version=(-?\\d+).*", "$1"));
			byte[] answer = version < ByteBuffer.wrap(moreGame).getInt() ? moreGame : new byte[] { -1 };
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
			lastPost = form;
		});
		mServer.start();
	}

	public void close() {
		mServer.stop(0);
	}
}
