// Stand-in for the Bukkit API.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommandSender {
	private final String name;
	private final boolean op;
	public final Set<String> permissions = new HashSet<>();
	public final List<String> messages = new ArrayList<>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		// Ops pass every check here; Bukkit denies ops permissions defaulting to false.
		return op || permissions.contains(permission);
	}

	public boolean isOp() {
		return op;
	}

	public String getName() {
		return name;
	}
}
