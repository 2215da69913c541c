/*
 * Tests the app's Retrofit client and its response envelope without a network. A test subclass of
 * BaseRetrofitClient adds an interceptor that records each outgoing request in `sent` and answers
 * with the JSON in `reply`, so every call returns at once. Before each test a user with id u1 and
 * token t1 is logged in, and the assertions expect those values in the requests. The first test
 * checks which parameters end up in query strings, form bodies and multipart bodies. The second
 * test swaps `reply` to see when the converter returns an envelope and when it throws.
 */
package com.milavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milavel.app.shumagang.base.AccountHelper;
import com.milavel.app.shumagang.ui.account.bean.User;
import com.milavel.base.bean.ApiResponse;
import com.milavel.base.net.ApiException;
import com.milavel.wanzhongfilm.net.BaseRetrofitClient;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The app's client (DefaultDynamicInterceptor's parameters on each kind of request) and the envelope converter. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetTest {

    /**
     * Overwritten on every call by the answering interceptor, so right after execute() it holds
     * the request exactly as it reached that interceptor.
     */
    private Request sent;
    /**
     * Body of every canned answer; "{}" serves the first test, whose assertions look only at the
     * request, and the second test reassigns it before each call.
     */
    private String reply = "{}";

    /** The app's client as HRetrofit builds it; a last interceptor answers in place of the server. */
    class Client extends BaseRetrofitClient {
        @Override
        protected void handleBuilder(OkHttpClient.Builder builder) {
            // No chain.proceed() call, so no connection is made; it has to run after the
            // parameter-adding interceptor for `sent` to show the added parameters.
            builder.addInterceptor(chain -> {
                sent = chain.request();
                return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(reply, MediaType.get("application/json"))).build();
            });
        }
    }

    interface Api {
        @GET("list.do")
        Call<ApiResponse<List<String>>> list(@Query("userId") String userId, @Query("type") String type);

        @FormUrlEncoded
        @POST("b.do")
        Call<ApiResponse<List<String>>> form(@Field("title") String title);

        @POST("c.do")
        Call<ApiResponse<List<String>>> multipart(@Body MultipartBody body);

        @POST("comment/addCommentPhone.do")
        Call<ApiResponse<List<String>>> comment(@Body MultipartBody body);
    }

    /**
     * The base URL is never contacted, since the interceptor above answers every call.
     */
    private final Api api = new Client().getService(Api.class, "http://api.example/");

    @Before
    public void loggedIn() {
        // AccountHelper needs the application before login; the login supplies the t1 and u1 the
        // assertions expect.
        AccountHelper.Companion.init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId("u1");
        user.setToken("t1");
        AccountHelper.Companion.login(user);
    }

    /**
     * Serializes the request body into an okio Buffer and reads it back as UTF-8, giving the exact
     * form or multipart text; a GET has no body, so this is used only after POSTs.
     */
    private static String body(Request r) throws Exception {
        Buffer b = new Buffer();
        r.body().writeTo(b);
        return b.readUtf8();
    }

    @Test
    public void addsUserAndLanguageToQueryFormAndMultipartButNotToExcludedPaths() throws Exception {
        // The caller passes userId "old", yet u1 is expected, so the logged-in id replaces it
        // while the unrelated type=2 passes through unchanged.
        api.list("old", "2").execute();
        assertEquals("t1", sent.url().queryParameter("token"));
        assertEquals("u1", sent.url().queryParameter("userId"));
        assertEquals("2", sent.url().queryParameter("type"));
        // The language value is not fixed by the test; it is captured here and reused to build the
        // exact form body expected next.
        String language = sent.url().queryParameter("language");
        assertNotNull(language);

        api.form("x").execute();
        FormBody form = (FormBody) sent.body();
        // The caller's title plus the added language, token and userId make 4 fields, and the
        // expected text requires them in that order.
        assertEquals(4, form.size());
        assertEquals("language=" + language + "&title=x&token=t1&userId=u1", body(sent));

        api.multipart(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", "wechat7").addFormDataPart("tel", "13800000000").build()).execute();
        MultipartBody multipart = (MultipartBody) sent.body();
        // Two caller parts plus two added parts make 4; with a token part present and no "u1"
        // anywhere, the caller's userId wechat7 is kept rather than replaced or duplicated.
        assertEquals(4, multipart.size());
        String text = body(sent);
        assertTrue(text.contains("wechat7"));
        assertTrue(text.contains("name=\"token\"") && text.contains("t1"));
        assertTrue(!text.contains("u1"));

        api.comment(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content", "c").build()).execute();
        text = body(sent);
        // On this comment path only language is added; the body text doubles as the failure
        // message.
        assertTrue(text, text.contains("name=\"language\"") && !text.contains("name=\"token\"") && !text.contains("name=\"userId\""));
    }

    @Test
    public void converterReturnsEnvelopeOrThrowsWithCode() throws Exception {
        // Code 200 with a non-null list as data is a success, and data parses into the two
        // strings.
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":[\"a\",\"b\"]}";
        ApiResponse<List<String>> ok = api.list("u1", "1").execute().body();
        assertTrue(ok.isSuccess());
        assertEquals(2, ok.getData().size());

        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":null}";
        assertTrue(!api.list("u1", "1").execute().body().isSuccess());   // a 200 without data is no success

        // A non-200 code whose data is an array still converts into an envelope, with the code
        // kept and isSuccess false, instead of throwing.
        reply = "{\"code\":10036,\"msg\":\"login\",\"data\":[]}";
        ApiResponse<List<String>> err = api.list("u1", "1").execute().body();
        assertEquals(10036, err.getCode());
        assertTrue(!err.isSuccess());

        // Only data differs from the previous reply, an empty string rather than an array, and now
        // execute() must throw ApiException carrying code 10036 and msg "login"; fail() trips if
        // it returns.
        reply = "{\"code\":10036,\"msg\":\"login\",\"data\":\"\"}";
        try {
            api.list("u1", "1").execute();
            fail();
        } catch (ApiException e) {
            assertEquals(10036, e.getMErrorCode());
            assertEquals("login", e.getMsg());
        }
    }
}
