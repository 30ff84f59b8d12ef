// Stand-in for Fabric API's AttachmentType; a null codec is not persistent.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier identifier, Codec<A> codec, boolean copyOnDeath) {
}
