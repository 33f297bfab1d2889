// Stand-in for Dropbox's server, which can't be reached here: an HttpRequestor, handed in with
// DbxRequestConfig.newBuilder(...).withHttpRequestor(...), that serves the two calls the app makes,
// /2/files/upload and /2/files/download, from a local folder, in the API's own JSON. A path that
// the folder doesn't hold answers 409 path/not_found.
package dropbox;

import com.dropbox.core.http.HttpRequestor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class LocalDropboxServer extends HttpRequestor {

    private static final JsonFactory JSON = new JsonFactory();
    private static final String NOT_FOUND =
            "{\"error_summary\":\"path/not_found/..\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}";

    private final File folder;

    public LocalDropboxServer(File folder) {
        this.folder = folder;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) {
        throw new UnsupportedOperationException(url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        throw new UnsupportedOperationException(url);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
        String path = argPath(headers);
        File file = new File(folder, path.substring(1));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        return new Uploader() {
            @Override
            public OutputStream getBody() {
                return body;
            }

            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                if (url.endsWith("/2/files/upload")) {
                    file.getParentFile().mkdirs();
                    // Overwrites any file at the path whatever write mode the argument gives,
                    // whereas Dropbox honours the add, overwrite and update modes.
                    Files.write(file.toPath(), body.toByteArray());
                    return json(200, metadata(path, file));
                }
                if (!url.endsWith("/2/files/download")) {
                    return json(404, "{\"error_summary\":\"unknown endpoint\"}");
                }
                if (!file.isFile()) {
                    return json(409, NOT_FOUND);
                }
                return new Response(200, new FileInputStream(file), Map.of(
                        "content-type", List.of("application/octet-stream"),
                        "dropbox-api-result", List.of(metadata(path, file))));
            }
        };
    }

    private static Response json(int status, String body) {
        return new Response(status, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)),
                Map.of("content-type", List.of("application/json")));
    }

    /**
     * The "path" of the JSON in the Dropbox-API-Arg header.
     */
    private static String argPath(Iterable<Header> headers) throws IOException {
        for (Header header : headers) {
            if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) {
                try (JsonParser parser = JSON.createParser(header.getValue())) {
                    while (parser.nextToken() != null) {
                        if (parser.currentToken() == JsonToken.FIELD_NAME && parser.getCurrentName().equals("path")) {
                            return parser.nextTextValue();
                        }
                    }
                }
            }
        }
        throw new IOException("no path in Dropbox-API-Arg");
    }

    /**
     * The file's metadata as the API gives it; rev and the dates come from the stored file.
     */
    private static String metadata(String path, File file) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        String modified = date.format(new Date(file.lastModified()));
        StringWriter out = new StringWriter();
        try (JsonGenerator json = JSON.createGenerator(out)) {
            json.writeStartObject();
            json.writeStringField("name", file.getName());
            // The id is built from the lowercased path, whereas Dropbox gives an opaque id that
            // stays with a file when it moves.
            json.writeStringField("id", "id:" + path.toLowerCase(Locale.ROOT));
            // client_modified is the stored file's time, not the time the upload argument may
            // send.
            json.writeStringField("client_modified", modified);
            json.writeStringField("server_modified", modified);
            // The rev comes from the file's modification time rather than from a Dropbox revision.
            json.writeStringField("rev", String.format("%016x", file.lastModified()));
            json.writeNumberField("size", file.length());
            json.writeStringField("path_lower", path.toLowerCase(Locale.ROOT));
            json.writeStringField("path_display", path);
            // No content_hash is written, though Dropbox file metadata carries one.
            json.writeEndObject();
        }
        return out.toString();
    }
}
