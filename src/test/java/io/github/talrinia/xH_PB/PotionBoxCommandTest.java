/*
 * Sends /xhpotionbox from a player and from the console to check opening, the player-only and
 * usage replies, reload's permission, and tab completion.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PotionBoxCommandTest extends ServerTestBase {

    @Test
    void playersOpenTheirBoxAndOthersAreRefusedOrShownTheUsage() {
        // A line without a player name comes from the console; foo is not a known argument, so the
        // player gets the usage.
        String printed = run("join alice", "alice /xhpotionbox open", "view alice", "/xhpotionbox", "alice /xhpotionbox foo");
        assertTrue(printed.contains("view \"药水匣\" (54 slots):\n  placeholder panes: 54"), printed);
        assertTrue(printed.contains("[CONSOLE] [药水匣] 只有玩家才能使用此命令！"), printed);
        assertTrue(printed.contains("[alice] [药水匣] 用法: /xhpotionbox [open|reload]"), printed);
    }

    @Test
    void reloadNeedsThePermissionAndReadsTheChangedFile() throws Exception {
        run("join alice");
        assertTrue(run("alice /xhpotionbox reload").contains("[alice] [药水匣] 你没有权限执行此操作！"));

        Path config = dataFolder().resolve("config.yml");
        // Changing the confirmation text in the file proves that reload re-read it, since the
        // reply shows the new text.
        Files.writeString(config, Files.readString(config).replace("配置已重新加载！", "已换新配置"));
        assertTrue(run("op alice", "alice /xhpotionbox reload").contains("[alice] [药水匣] 已换新配置"));
    }

    @Test
    void completionOffersReloadOnlyWithThePermission() {
        run("join alice");
        assertTrue(run("tab alice /xhpotionbox ").contains("completions: [open]"));
        // As op, the player passes the reload permission check.
        run("op alice");
        assertTrue(run("tab alice /xhpotionbox ").contains("completions: [open, reload]"));
        assertTrue(run("tab alice /xhpotionbox RE").contains("completions: [reload]"));
        // The trailing space makes a second, empty argument, so nothing is offered.
        assertTrue(run("tab alice /xhpotionbox open ").contains("completions: []"));
    }
}
