/*
 * Each test gets a fresh server and plugin, drives the server with text command lines, and gets
 * back what those lines printed. A single buffer collects all output, and run slices off only its
 * own part. The helpers locate the plugin's data folder and each player's YAML file.
 */
package io.github.talrinia.xH_PB;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import paperstandin.StandInServer;

/**
 * 测试基类：在临时目录中启动替身服务器，并通过服务器自身的加载流程从测试类路径加载插件
 */
abstract class ServerTestBase {
    @TempDir
    Path folder;
    StandInServer server;
    XH_PB plugin;
    private ByteArrayOutputStream output;

    @BeforeEach
    void start() throws Exception {
        output = new ByteArrayOutputStream();
        // Autoflush means printed text is already in the buffer when run reads it.
        server = new StandInServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        plugin = (XH_PB) server.load(getClass().getClassLoader());
        // A null plugin fails here, with everything printed so far as the message.
        assertNotNull(plugin, output.toString(StandardCharsets.UTF_8));
    }

    /** 逐行输入，返回这些行输出的内容；出现错误或异常即失败 */
    String run(String... lines) {
        // Marks where this call's output starts, so earlier output is not returned again.
        int from = output.size();
        for (String line : lines) {
            server.handle(line);
        }
        String printed = new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8);
        // Because any error or exception fails here, callers only need to check for the text they
        // expect.
        assertFalse(printed.contains("error:") || printed.contains("Exception"), printed);
        return printed;
    }

    static UUID uuid(String name) {
        // This is the name-based UUID that offline-mode servers use, so the file names match the
        // joined player.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    Path dataFolder() {
        return folder.resolve("plugins").resolve("xH_PB");
    }

    Path playerFile(String name) {
        return dataFolder().resolve("players").resolve(uuid(name) + ".yml");
    }

    void writePlayerFile(String name, String yaml) throws IOException {
        Files.writeString(playerFile(name), yaml);
    }
}
