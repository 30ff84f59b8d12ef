/*
 * Records a player's maximum health together with a day number, and provides a codec that saves
 * and loads both fields.
 */
package com.torbefen.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record PlayerHeartData(float maxHealth, long lastUpdatedDay) {
	/**
	 * Both fields are required under these keys, so decoding fails if either is absent.
	 */
	public static final Codec<PlayerHeartData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.FLOAT.fieldOf("max_health").forGetter(PlayerHeartData::maxHealth),
			Codec.LONG.fieldOf("last_updated_day").forGetter(PlayerHeartData::lastUpdatedDay)
	).apply(instance, PlayerHeartData::new));
}
