// Stand-in for the server's item-collect packet: the pickup animation of an item by an entity.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutCollect {
	private final int itemEntityId;
	private final int collectorEntityId;
	private final int amount;

	public PacketPlayOutCollect(int itemEntityId, int collectorEntityId, int amount) {
		this.itemEntityId = itemEntityId;
		this.collectorEntityId = collectorEntityId;
		this.amount = amount;
	}

	public String toString() {
		return "PacketPlayOutCollect " + itemEntityId + " " + collectorEntityId + " " + amount;
	}
}
