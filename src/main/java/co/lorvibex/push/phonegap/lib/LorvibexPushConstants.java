package co.lorvibex.push.phonegap.lib;

/**
 * Marks the push plugin of this library; the strings it sends to JS are in
 * LorvibexPushPluginConstants.
 */
public interface LorvibexPushConstants {
}
