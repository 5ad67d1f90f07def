// Stand-in for the server's connection to a player: a sent packet is printed on the console.
package net.minecraft.server.v1_12_R1;

public class PlayerConnection {
	private final String name;

	public PlayerConnection(String name) {
		this.name = name;
	}

	public void sendPacket(PacketPlayOutCollect packet) {
		System.out.println("[" + name + "] packet " + packet);
	}
}
