/*
 * Typed wrapper for a connection UUID; record equality follows the UUID.
 */
package t3.model.core.ids;

import java.util.UUID;

public record ConnectionId(UUID id)
{}
