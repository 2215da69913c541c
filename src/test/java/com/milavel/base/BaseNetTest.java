package com.milavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milavel.base.bean.ApiResponse;
import com.milavel.base.net.ApiException;
import com.milavel.base.net.BaseDynamicInterceptor;
import com.milavel.base.net.HGsonConverterFactory;

import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** The base interceptor's parameters on each kind of request, and the envelope converter. */
public class BaseNetTest {

    static class Dynamic extends BaseDynamicInterceptor<Dynamic> {
        @Override
        public TreeMap<String, String> dynamic(TreeMap<String, String> params) {
            params.put("token", "t1");
            params.put("userId", "u1");
            return params;
        }
    }

    private Request sent;
    private String reply = "{}";

    private OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(new Dynamic()).addInterceptor(chain -> {
            sent = chain.request();
            return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(reply, MediaType.get("application/json"))).build();
        }).build();
    }

    private static String body(Request r) throws Exception {
        Buffer b = new Buffer();
        r.body().writeTo(b);
        return b.readUtf8();
    }

    @Test
    public void addsParametersToQueryFormAndMultipart() throws Exception {
        client().newCall(new Request.Builder().url("http://api.example/a.do?userId=old&type=2").build()).execute();
        assertEquals("t1", sent.url().queryParameter("token"));
        assertEquals("u1", sent.url().queryParameter("userId"));
        assertEquals("2", sent.url().queryParameter("type"));

        client().newCall(new Request.Builder().url("http://api.example/b.do")
                .post(new FormBody.Builder().add("title", "x").build()).build()).execute();
        FormBody form = (FormBody) sent.body();
        assertEquals(3, form.size());
        assertEquals("title=x&token=t1&userId=u1", body(sent));

        client().newCall(new Request.Builder().url("http://api.example/c.do")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId", "wechat7").addFormDataPart("tel", "13800000000").build())
                .build()).execute();
        MultipartBody multipart = (MultipartBody) sent.body();
        assertEquals(3, multipart.size());
        String text = body(sent);
        assertTrue(text.contains("wechat7"));
        assertTrue(text.contains("name=\"token\"") && text.contains("t1"));
        assertTrue(!text.contains("u1"));
    }

    interface Api {
        @GET("list.do")
        Call<ApiResponse<List<String>>> list();
    }

    @Test
    public void converterReturnsEnvelopeOrThrowsWithCode() throws Exception {
        Api api = new Retrofit.Builder().baseUrl("http://api.example/").client(client())
                .addConverterFactory(HGsonConverterFactory.create()).build().create(Api.class);
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":[\"a\",\"b\"]}";
        ApiResponse<List<String>> ok = api.list().execute().body();
        assertTrue(ok.isSuccess());
        assertEquals(2, ok.getData().size());

        reply = "{\"code\":10036,\"msg\":\"login\",\"data\":[]}";
        ApiResponse<List<String>> err = api.list().execute().body();
        assertEquals(10036, err.getCode());
        assertTrue(!err.isSuccess());

        reply = "{\"code\":10036,\"msg\":\"login\",\"data\":\"\"}";
        try {
            api.list().execute();
            fail();
        } catch (ApiException e) {
            assertEquals(10036, e.getMErrorCode());
            assertEquals("login", e.getMsg());
        }
    }
}
