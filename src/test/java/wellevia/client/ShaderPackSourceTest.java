package wellevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A shader pack is read from a folder or a zip by the paths the shader loader asks for. */
public class ShaderPackSourceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static String text(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void folderPackOpensFilesAndTellsFoldersByPackPath() throws IOException {
        File pack = temp.newFolder("pack");
        new File(pack, "shaders").mkdir();
        Files.write(new File(pack, "shaders/final.fsh").toPath(), "#version 120".getBytes(StandardCharsets.UTF_8));
        FileResourceSource source = new FileResourceSource("pack", pack);
        assertEquals("#version 120", text(source.getResourceAsStream("/shaders/final.fsh")));
        assertNull(source.getResourceAsStream("/shaders/missing.vsh"));
        assertTrue(source.resourceExists("/shaders"));
        assertFalse(source.resourceExists("/world-1"));
    }

    @Test
    public void zipPackOpensEntriesAgainAfterClosingAndAMissingZipGivesNothing() throws IOException {
        File zip = temp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("shaders/"));
            out.putNextEntry(new ZipEntry("shaders/gbuffers_water.fsh"));
            out.write("water".getBytes(StandardCharsets.UTF_8));
        }
        ZipResourceSource source = new ZipResourceSource("pack.zip", zip);
        assertEquals("water", text(source.getResourceAsStream("/shaders/gbuffers_water.fsh")));
        assertTrue(source.resourceExists("/shaders"));
        assertNull(source.getResourceAsStream("/shaders/missing.fsh"));
        source.close();
        assertEquals("water", text(source.getResourceAsStream("/shaders/gbuffers_water.fsh")));
        source.close();

        ZipResourceSource gone = new ZipResourceSource("gone.zip", new File(temp.getRoot(), "gone.zip"));
        assertNull(gone.getResourceAsStream("/shaders/final.fsh"));
        assertFalse(gone.resourceExists("/shaders"));
    }
}
