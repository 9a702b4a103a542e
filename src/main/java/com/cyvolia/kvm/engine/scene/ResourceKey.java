package com.cyvolia.kvm.engine.scene;

/**
 * Identifies a scene object by its type and id. Two keys with the same pair are equal, so a key
 * built for a lookup finds the registered one.
 */
public final class ResourceKey {

	public static final ResourceKey NONE = new ResourceKey((byte) 0, 0L);

	private final byte type;
	private final long id;

	public ResourceKey(byte type, long id) {
		this.type = type;
		this.id = id;
	}

	public final boolean isNone() {
		return type == 0 && id == 0;
	}

	public final byte getType() {
		return type;
	}

	public final long getId() {
		return id;
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof ResourceKey))
			return false;
		ResourceKey key = (ResourceKey) other;
		return key.type == type && key.id == id;
	}

	@Override
	public final int hashCode() {
		return type * 31 + (int) (id ^ (id >>> 32));
	}
}
