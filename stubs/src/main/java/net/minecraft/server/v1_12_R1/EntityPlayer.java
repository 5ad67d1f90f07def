// Stand-in for the server's own player entity: it holds the player's connection.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(String name) {
		playerConnection = new PlayerConnection(name);
	}
}
