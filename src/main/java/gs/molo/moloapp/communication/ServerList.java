/*
 * Keeps a deduplicated list of server endpoints, seeded with built-in hosts, for random or indexed
 * selection. Each endpoint is held twice: in servers for ordered and random access, and in byKey
 * under its toString text for duplicate checks and removal. Changes and indexed reads lock on
 * servers.
 */
package gs.molo.moloapp.communication;

import java.util.ArrayList;
import java.util.HashMap;

public final class ServerList {
	/**
	 * Two endpoints with the same toString text count as one entry.
	 */
	private HashMap byKey;
	private ArrayList servers;

	ServerList() {
		byKey = new HashMap();
		servers = new ArrayList();

		addServer("203.0.113.1", 19580);
		addServer("203.0.113.1", 19582);
		addServer("203.0.113.2", 19580);

		addServer("203.0.113.3", 19580);
		addServer("203.0.113.4", 19580);
		addServer("203.0.113.5", 19580);

		addServer("203.0.113.6", 19580);
		addServer("203.0.113.7", 19580);
		addServer("203.0.113.8", 19580);

		addServer("203.0.113.9", 19580);
		addServer("203.0.113.10", 19580);
		addServer("203.0.113.11", 19580);

		addServer("203.0.113.12", 19580);
		addServer("203.0.113.13", 19580);
	}

	/**
	 * The given list (the saved server-list setting) replaces the built-in entries; a null or empty
	 * one keeps them.
	 */
	ServerList(IpAddress[] saved) {
		this();
		if (saved != null && saved.length > 0) {
			clear();
			// Duplicates among the saved entries collapse through addIfAbsent.
			for (IpAddress ip : saved)
				addServer(ip.m_host, ip.m_port);
		}
	}

	private void addServer(String host, int port) {
		addIfAbsent(SocketEndpoint.ofHostAndPort(host, port));
	}

	void addIfAbsent(SocketEndpoint ipEndpoint) {
		synchronized (servers) {
			if (byKey.containsKey(ipEndpoint.toString()) == false) {
				byKey.put(ipEndpoint.toString(), ipEndpoint);
				servers.add(ipEndpoint);
			}
		}
	}

	/**
	 * The index is floor(random × size), so a size of 3 gives 0, 1 or 2; an empty list makes
	 * get(0) throw.
	 */
	public final SocketEndpoint pickRandom() {
		int i = 0;

		synchronized (servers) {
			i = (int) (Math.random() * servers.size());
			return ((SocketEndpoint) servers.get(i));
		}
	}

	/**
	 * Returns null for an index past the end; a negative index still throws from ArrayList.
	 */
	public final SocketEndpoint get(int i) {
		SocketEndpoint socketendpoint;
		synchronized (servers) {
			if (i < servers.size())
				socketendpoint = (SocketEndpoint) servers.get(i);
			else
				socketendpoint = null;
		}
		return socketendpoint;
	}

	/**
	 * Removes the stored instance found by text, so a different object with the same text still
	 * removes the entry.
	 */
	public final void remove(SocketEndpoint socketendpoint) {
		synchronized (servers) {
			if (byKey.containsKey(socketendpoint.toString()))
				servers.remove(byKey.remove(socketendpoint.toString()));
		}
	}

	public final void add(byte[] data) {
		addIfAbsent(SocketEndpoint.fromAddressBytes(data));
	}

	public final int size() {
		int count = 0;
		synchronized (servers) {
			count = servers.size();
		}
		return count;
	}

	public final void clear() {
		synchronized (servers) {
			servers.clear();
			byKey.clear();
		}
		return;
	}

	/**
	 * Returns a new list, so callers can iterate it apart from later changes.
	 */
	public final ArrayList copy() {
		ArrayList ips = new ArrayList(servers);
		return ips;
	}
}
