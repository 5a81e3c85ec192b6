package app.core;

/**
 * The part of a bytestream record that names where the stream goes.
 */
public abstract class PacketBase {

	private final BytestreamPacket.Manager manager = new BytestreamPacket.Manager();

	public BytestreamPacket.Manager getManager() {
		return manager;
	}

	public String getTarget() {
		return manager.getTarget();
	}

	/** Writes the target. */
	void writeTo(PacketWriter writer) {
		writer.writeTarget(getTarget());
	}
}
