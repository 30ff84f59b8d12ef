// Stand-in for Fabric API's AttachmentTarget.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

public interface AttachmentTarget {
	Map<AttachmentType<?>, Object> attachments();

	default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
		return (A) attachments().getOrDefault(type, defaultValue);
	}

	default <A> void setAttached(AttachmentType<A> type, A value) {
		// A null value is stored here, where Fabric removes the attachment.
		attachments().put(type, value);
	}
}
