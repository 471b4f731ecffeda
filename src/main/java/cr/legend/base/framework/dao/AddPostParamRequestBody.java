/*
 * Wraps a request body and appends extra parameters after its content, each written as
 * "&key=value" in UTF-8. For key "a" and value "b", the text "&a=b" is added and contentLength
 * grows by 4 bytes.
 */
package cr.legend.base.framework.dao;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class AddPostParamRequestBody extends RequestBody {

    private final RequestBody body;
    private final String parameters;

    public AddPostParamRequestBody(RequestBody body, String key, String value) {
        this.body = body;
        this.parameters = "&".concat(key)
                .concat("=")
                .concat(value);
    }

    @Override
    public long contentLength() throws IOException {
        // Parameters are written as UTF-8, so count their encoded bytes.
        return (body.contentLength() + parameters.getBytes(Charset.forName("UTF-8")).length);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
        // The parameters are written after all of the wrapped body's bytes, so the leading "&"
        // joins them onto the existing parameters.
        sink.writeString(parameters, Charset.forName("UTF-8"));
    }

	public AddPostParamRequestBody(RequestBody body, Map<String, String> additionalParams) {
		this.body = body;
		String parametersString = "";
		// Each entry appends "&key=value" in the map's iteration order. With an empty map,
		// parameters stays empty and the body is written unchanged.
		for (Map.Entry<String, String> additionalParam : additionalParams.entrySet()) {
			String key = additionalParam.getKey();
			String value = additionalParam.getValue();
			parametersString = parametersString.concat("&")
					 		 .concat(key)
							 .concat("=")
			         		 .concat(value);
		}
		parameters = parametersString;
	}
}
