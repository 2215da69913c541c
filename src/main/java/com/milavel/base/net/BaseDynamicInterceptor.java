package com.milavel.base.net;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the parameters that dynamic() returns to every request: to the query of a GET, to the
 * fields of a POST form (an empty POST body becomes such a form) and to the form-data parts of
 * a POST multipart body. In a query or form, values from dynamic() replace parameters of the same
 * name; a multipart body keeps its own parts and gets only the names it lacks.
 * getHttpUrl() gives the URL of the request being handled, so dynamic() can depend on it.
 *
 * @param <T> the subclass itself
 */
public abstract class BaseDynamicInterceptor<T extends BaseDynamicInterceptor<T>> implements Interceptor {

    /**
     * Captures the name from a header such as form-data; name="file"; filename="a.jpg", which
     * gives file.
     */
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /**
     * Set at the start of each intercept, before dynamic() is called.
     */
    private HttpUrl httpUrl;

    public HttpUrl getHttpUrl() {
        return httpUrl;
    }

    /**
     * Gets the request's own parameters (GET query or form fields; empty for a multipart body)
     * and returns the parameters to send.
     */
    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> params);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        httpUrl = request.url();
        // Methods other than GET and POST pass through unchanged.
        if ("GET".equals(request.method())) {
            request = addGetParams(request);
        } else if ("POST".equals(request.method())) {
            request = addPostParams(request);
        }
        return chain.proceed(request);
    }

    private Request addGetParams(Request request) {
        HttpUrl url = request.url();
        TreeMap<String, String> params = new TreeMap<>();
        // queryParameter returns the first value, so a repeated name reaches dynamic() with only
        // its first value.
        for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> e : dynamic(params).entrySet()) {
            // setQueryParameter first removes every value of that name, so a dynamic value
            // replaces the old ones instead of being added beside them.
            builder.setQueryParameter(e.getKey(), e.getValue());
        }
        return request.newBuilder().url(builder.build()).build();
    }

    private Request addPostParams(Request request) throws IOException {
        RequestBody body = request.body();
        if (body instanceof MultipartBody) {
            MultipartBody multipart = (MultipartBody) body;
            // dynamic() gets an empty map here because the values of the parts are not read.
            TreeMap<String, String> params = dynamic(new TreeMap<>());
            MultipartBody.Builder builder = new MultipartBody.Builder(multipart.boundary()).setType(multipart.type());
            for (MultipartBody.Part part : multipart.parts()) {
                builder.addPart(part);
                // A name that is already a part keeps the existing part, and the dynamic value is
                // dropped.
                params.remove(partName(part.headers()));
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            return request.newBuilder().post(builder.build()).build();
        }
        // An empty body (length 0) is turned into a form. A body with any other content type, or
        // with an unknown length (-1), is sent as it is.
        if (body instanceof FormBody || body == null || body.contentLength() == 0) {
            TreeMap<String, String> params = new TreeMap<>();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                for (int i = 0; i < form.size(); i++) params.put(form.name(i), form.value(i));
            }
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : dynamic(params).entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            // The rebuilt body is always a form, so the request is sent as
            // application/x-www-form-urlencoded.
            return request.newBuilder().post(builder.build()).build();
        }
        return request;
    }

    private static String partName(Headers headers) {
        String disposition = headers == null ? null : headers.get("Content-Disposition");
        if (disposition == null) return null;
        Matcher m = PART_NAME.matcher(disposition);
        // Only the first name= match is used. The result is null when the header or the name is
        // absent.
        return m.find() ? m.group(1) : null;
    }
}
