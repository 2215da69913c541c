package com.milavel.base.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson response converter for the ApiResponse envelope {code, msg, data}. Every code comes back
 * as an ApiResponse, so the callers' execute picks success or failure and reports the code.
 * Only when the data of an error envelope (code other than 200) does not fit the declared type
 * is ApiException(msg, code) thrown instead, so the code still reaches ErrorBean.
 */
public class HGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private HGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static HGsonConverterFactory create() {
        return new HGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once per declared type, when Retrofit builds the converter, not
        // once per response.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            // string() consumes the body, so the text is kept for a second parse.
            String json = value.string();
            try {
                return adapter.fromJson(json);
            } catch (JsonParseException | IOException e) {
                // The text is parsed again as a bare object only to read code and msg.
                JsonObject envelope = gson.fromJson(json, JsonObject.class);
                JsonElement code = envelope == null ? null : envelope.get("code");
                // With code 200 or no code at all, the original parse error is rethrown.
                if (code != null && code.getAsInt() != 200) {
                    JsonElement msg = envelope.get("msg");
                    // A missing or JSON-null msg becomes "".
                    throw new ApiException(msg == null || msg.isJsonNull() ? "" : msg.getAsString(), code.getAsInt());
                }
                throw e;
            }
        };
    }
}
