package app.network;

import okio.BufferedSink;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 参数会以键值对的形式添加到请求体的结尾。
 */
public class ParamAppendingBody extends RequestBody {

    /**
     * Built once: each entry adds "&key=value", URL-encoded as a form field, so {a=1, b=2} gives
     * "&a=1&b=2" in map iteration order. An empty map gives "", so nothing is appended.
     */
    private final String encodedParams;
    private final RequestBody body;

    /**
     *
     * @param requestBody 存在可能为空的情况
     * @param params 不可能为空
     */
    public ParamAppendingBody(RequestBody requestBody, Map<String, String> params) throws UnsupportedEncodingException {
        this.body = requestBody;

        String encodedParams = "";
        // Keys and values are URL-encoded as UTF-8, and URLEncoder throws on a null key or value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            encodedParams = encodedParams.concat(KV_SEPARATOR).concat(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .concat(KV_SEPARATOR_MID).concat(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        this.encodedParams = encodedParams;
    }

    @Override
    public long contentLength() throws java.io.IOException {
        // With no body, the length is 0 and writeTo writes nothing, so the params are dropped too.
        if (body == null) {
            return 0;
        }
        return body.contentLength() + encodedParams.getBytes(Charset.forName("UTF-8")).length;
    }

    @Override
    public MediaType contentType() {
        if (body == null) {
            return null;
        }
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws java.io.IOException {
        if (body != null) {
            body.writeTo(sink);
            sink.writeString(encodedParams, Charset.forName("UTF-8"));
        }
    }

    //kv style pair separator, like a=b&c=d
    private static final String KV_SEPARATOR = "&";
    //kv style separator between left and right, like a=b&c=d, symbol of =
    private static final String KV_SEPARATOR_MID = "=";
}
