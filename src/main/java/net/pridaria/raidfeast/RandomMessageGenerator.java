/*
 * Supplies a random one-line message for the plugin's enable and disable logs, picking uniformly
 * from two fixed string arrays.
 */
package net.pridaria.raidfeast;

import java.util.Random;

public class RandomMessageGenerator {
    /**
     * each entry already carries the "> ENABLED" prefix, so callers can log the returned string as
     * it is
     */
    private static final String[] randomEnableMessages = {
            "> ENABLED, greetings fellow plugins!",
            "> ENABLED, hello world!",
            "> ENABLED, could use some more plugins in here.",
            "> ENABLED, I can't believe it's not butter!",
            "> ENABLED, today is a good day!",
            "> ENABLED, there are a lot of messages like this one in here.",
            "> ENABLED, hey.",
            "> ENABLED, show time.",
            "> ENABLED, importing sus...",
            "> ENABLED, this took longer to code than I thought.",
            "> ENABLED, hi, how are ya?",
            "> ENABLED, up and ready for duty!"
    };

    /**
     * mirrors the enable list, with the "> DISABLED" prefix built into each entry
     */
    private static final String[] randomDisableMessages = {
            "> DISABLED, farewell.",
            "> DISABLED, until next time.",
            "> DISABLED, self-destruct aborted.",
            "> DISABLED, fun's over.",
            "> DISABLED, sleep time.",
            "> DISABLED, good things don't last forever.",
            "> DISABLED, connection terminated.",
            "> DISABLED, nooooooo...",
            "> DISABLED, wait a second, this isn't my server.",
            "> DISABLED, and stay down.",
            "> DISABLED, pleasure was mine.",
            "> DISABLED, thank you for using Corvo plugins."
    };

    public static String generateRandomEnableMessage() {
        Random rand = new Random();
        // nextInt(length) yields 0 to length - 1, so with twelve entries each index from 0 to 11
        // is equally likely, and adding entries needs no other change
        int index = rand.nextInt(randomEnableMessages.length);
        return randomEnableMessages[index];
    }

    public static String generateRandomDisableMessage() {
        Random rand = new Random();
        // same uniform pick as the enable case, over the disable array
        int index = rand.nextInt(randomDisableMessages.length);
        return randomDisableMessages[index];
    }
}
