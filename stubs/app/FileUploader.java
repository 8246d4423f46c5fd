// Stand-in for the graphics add-on's HTTP upload helper: sends the bytes to the URL in one POST with the
// given request headers and reads the answer back (an error status fails with an IOException).
package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public final class FileUploader {
    private FileUploader() {
    }

    public static byte[] store(String url, Map headers, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        if (headers != null) {
            for (Iterator iterator = headers.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                connection.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
        InputStream in = connection.getInputStream();
        try {
            java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int read; (read = in.read(buffer)) >= 0;) {
                answer.write(buffer, 0, read);
            }
            return answer.toByteArray();
        } finally {
            in.close();
        }
    }
}
