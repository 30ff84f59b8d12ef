// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public abstract class LivingEntity implements AttachmentTarget {
	private final AttributeInstance maxHealth = new AttributeInstance(20);
	private final Map<AttachmentType<?>, Object> attachments;
	private float health = 20;

	protected LivingEntity(Map<AttachmentType<?>, Object> attachments) {
		this.attachments = attachments;
	}

	@Override
	public Map<AttachmentType<?>, Object> attachments() {
		return attachments;
	}

	/**
	 * Every attribute returns the max-health instance here, unlike Minecraft.
	 */
	public AttributeInstance getAttribute(Attributes attribute) {
		return maxHealth;
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		// No lower clamp at zero, unlike Minecraft.
		this.health = Math.min(health, (float) maxHealth.getValue());
	}
}
