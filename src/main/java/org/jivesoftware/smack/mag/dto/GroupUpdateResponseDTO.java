package org.jivesoftware.smack.mag.dto;

/**
 * The server's answer to a change of a group, its members, its deletion or a member leaving it.
 */
public class GroupUpdateResponseDTO extends GroupResponseDTO {
}
