// Backend replacement (stand-in for the app's unavailable server): every path the app calls, computed from the request and the in-memory store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;

/**
 * Stand-in for the app's unavailable backend: the endpoints of net/ApiService.kt (plus the @Url AI
 * call and the web pages the app opens on its own hosts), computed from the request and an
 * in-memory store loaded from the seed file. Each reply's data has exactly the JSON names of the
 * bean the app parses it into (the key lists below mirror those beans; "#" marks an Int field,
 * "[]" a list).
 *
 * Codes: 200 success; 10036 not logged in (BaseRecyclerFragment sends the user to login); -2 not
 * logged in on the screens that react to -2 (MeFragment, MeNewFragment, PersonalData, CompanyData);
 * -3 the detail asked for does not exist (BaseVMActivity closes the page); 400 bad input.
 */
final class Api {
    static final int PAGE = 20, LOGIN = 10036, LOGIN_SCREEN = -2, GONE = -3, BAD = 400;

    static final String USER = "addTime id photoUrl tel token uName isService openids",
            INFO = "userId headPhoto realName sid focusNum fansNum topicNum brief city sex age addTime isFocus#",
            CHANNEL = "id isCheck title", BANNER = "id pid flag picUrl outLink",
            TYPE = "id logoUrl abstracts typeName flag",
            VERSION = "flag id message publishDate type versionCode versionName downloadUrl",
            NEWS = "addTime id title brief typeName picUrl source time detailUrl isHot# browseNum# isCollect#",
            DEMAND = "addTime address expectTime id money title typeName",
            TECH = "addTime address businessName id linkMan maturityName money sourceName title typeName",
            SUPPLY = "addTime address businessName companyName id logoImg resultsCount typeName",
            JOB = "abstracts addTime id picUrl title", SCHOOL = "addTime companyName id logoUrl",
            COURSE = "abstracts addTime id picUrl title typeName", MERCHANT = "id title brief applyId",
            COMPANY = "abstracts addTime id picUrl title typeName", PLAN = "abstracts addTime id title typeName",
            ACCOUNT = "abstracts addTime address businessName companyName emails id jobName linkMan linkPhone"
                    + " logoImg typeName userId sex brief age",
            COMMENT = "photoUrl realName time comment isLikes# likesNum#",
            MESSAGE = "id userId realName headImg comment addTime isRead",
            PAPER = "id dataTitle picUrl flag title source newsContent videoUrl isCollect# mlList[]",
            AIBAO = "id userId uname userImg imgUrl addTime collectNum# isCollect# likesNum# isShow# cId isFocus#"
                    + " vedioUrl flag size commentNum# browseNum# isPower# isHot# isLikes# title shareUrl time# taskId",
            VIDEO_TASK = "taskId time# vedioUrl", ACTION = "id imgUrl address videoUrl title detailUrl",
            GOOD = "id title picUrl price originalPrice";

    final JsonObject seed;
    final Map<String, List<JsonObject>> t = new LinkedHashMap<>();
    final Map<String, String> sms = new LinkedHashMap<>();          // tel -> code sent
    final Map<String, Upload> uploads = new LinkedHashMap<>();      // "upload/..." -> file
    private long ids = 1000;
    private final Random random = new Random();

    Api(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement o : e.getValue().getAsJsonArray()) tab(e.getKey()).add(o.getAsJsonObject());
        JsonObject types = seed.getAsJsonObject("types");       // dictionaries by flag
        for (String flag : types.keySet())
            for (JsonElement o : types.getAsJsonArray(flag)) {
                o.getAsJsonObject().addProperty("dict", flag);
                tab("types").add(o.getAsJsonObject());
            }
    }

    /** The JSON data of one API call (or a Reply with its own msg); throws Fail for an error reply. */
    Object call(Req r) {
        String viewer = viewer(r);
        switch (r.path) {
            case "news/selectNewsTypeListPhone.do":
                return all(where("channels", c -> eq(r.get("isCheck"), c, "isCheck")), CHANNEL);
            case "news/selectNewsListPhone.do":       // getNewsList (GET) and getSolutionList (POST); status is not used
                return map(page(r, where("news", n -> eq(r.get("type"), n, "type") && has(r.get("title"), n, "title", "brief")
                        && (!r.get("isRecommend").equals("1") || n(n, "isRecommend") == 1))), n -> news(n, r, viewer));
            case "news/selectNewsImgPhone.do":
                return map(where("news", n -> !r.get("cid").isEmpty() && s(n, "bannerCid").equals(r.get("cid"))), n -> news(n, r, viewer));
            case "afterAdvert2/selectAdPicPhone.do":   // getHomeBanner (Banner) and newsPagerBanner
                return all(where("banners", b -> eq(r.get("cid"), b, "cid")), BANNER);
            case "news/selectNewsHotListPhone.do": {
                JsonObject n = need("news", r.get("id"), r);
                n.addProperty("browseNum", n(n, "browseNum") + 1);
                JsonObject o = news(n, r, viewer);
                List<JsonObject> hot = where("news", x -> x != n);
                hot.sort(Comparator.comparingInt((JsonObject x) -> -n(x, "isHot")).thenComparingInt(x -> -n(x, "browseNum")));
                o.add("hotList", StubServer.GSON.toJsonTree(map(hot.subList(0, Math.min(5, hot.size())), x -> news(x, r, viewer))));
                return o;
            }
            case "sendMessage/telPhone.do": {        // the SMS gateway's stand-in: the code goes to the log
                String tel = r.get("tel");
                if (!tel.matches("1\\d{10}")) throw new Fail(BAD, r.tr("手机号格式不正确", "Invalid phone number"));
                String code = String.format("%06d", random.nextInt(1_000_000));
                sms.put(tel, code);
                StubServer.log("SMS to " + tel + ": your code is " + code);
                return new JsonObject();
            }
            case "beforUser/messageLoginApp.do": {
                String tel = r.get("tel"), pwd = r.get("password");
                JsonObject u = userByTel(tel);
                if (!pwd.isEmpty()) {                 // the app sends StringUtils.hashKeyForDisk (MD5 hex)
                    if (u == null || !pwd.equalsIgnoreCase(s(u, "password")))
                        throw new Fail(BAD, r.tr("手机号或密码错误", "Wrong phone number or password"));
                } else {
                    checkCode(r, tel);
                    if (u == null) u = newUser(tel, "用户" + tel.substring(tel.length() - 4), "", "", "");
                }
                return user(login(u));
            }
            case "beforUser/saveUserWechatPhone.do": {
                if (r.get("openids").isEmpty() && r.get("unionid").isEmpty()) throw new Fail(BAD, r.tr("微信授权失败", "WeChat login failed"));
                JsonObject u = tab("users").stream().filter(x -> !r.get("unionid").isEmpty() && s(x, "unionid").equals(r.get("unionid"))
                        || !r.get("openids").isEmpty() && s(x, "openids").equals(r.get("openids"))).findFirst().orElse(null);
                if (u == null) u = newUser("", r.get("userName"), r.get("photoUrl"), r.get("openids"), r.get("unionid"));
                return user(login(u));
            }
            case "beforUser/bindWechatPhone.do": {
                JsonObject u = find("users", me(r, LOGIN));
                if (r.get("openids").isEmpty()) throw new Fail(BAD, r.tr("微信授权失败", "WeChat login failed"));
                if (tab("users").stream().anyMatch(x -> x != u && s(x, "openids").equals(r.get("openids"))))
                    throw new Fail(BAD, r.tr("该微信已绑定其他账号", "This WeChat account is bound to another user"));
                u.addProperty("openids", r.get("openids"));
                u.addProperty("unionid", r.get("unionid"));
                return user(u);
            }
            case "beforUser/bindTelPhone.do": {
                String tel = r.get("tel");
                checkCode(r, tel);
                JsonObject u = need("users", r.get("userId"), r), other = userByTel(tel);
                if (other != null && other != u) {    // the phone has an account: move the WeChat binding to it
                    other.addProperty("openids", s(u, "openids"));
                    other.addProperty("unionid", s(u, "unionid"));
                    tab("users").remove(u);
                    u = other;
                }
                u.addProperty("tel", tel);
                return user(login(u));
            }
            case "beforUser/clearWeChatPhone.do": {
                JsonObject u = find("users", me(r, LOGIN));
                u.addProperty("openids", "");
                u.addProperty("unionid", "");
                return new JsonObject();
            }
            case "login/deleteUserInfoPhone.do":
                tab("users").remove(find("users", me(r, LOGIN)));
                return new JsonObject();
            case "beforUser/forgetPasswordApp.do": {
                checkCode(r, r.get("tel"));
                JsonObject u = userByTel(r.get("tel"));
                if (u == null) throw new Fail(BAD, r.tr("该手机号未注册", "No account with this phone number"));
                if (r.get("password").isEmpty()) throw new Fail(BAD, r.tr("请输入密码", "Please enter a password"));
                u.addProperty("password", r.get("password"));
                return new JsonObject();
            }
            case "beforUser/selectUserInforPhone.do": {   // the interceptor sends no token here
                JsonObject u = find("users", r.get("userId"));
                if (u == null) throw new Fail(LOGIN_SCREEN, r.tr("请先登录", "Please log in first"));
                return user(u);
            }
            case "comment/selectUserCenterPhone.do": {
                String me = me(r, LOGIN_SCREEN), uid = r.get("uId").isEmpty() ? me : r.get("uId");
                return info(need("users", uid, r), me, "");
            }
            case "bondRelease/selectUserServicePhone.do": {
                JsonObject u = tab("users").stream().filter(x -> s(x, "isService").equals("1")).findFirst()
                        .orElseThrow(() -> new Fail(BAD, r.tr("暂无客服", "No customer service user")));
                JsonObject o = new JsonObject();
                o.addProperty("userId", s(u, "id"));
                o.addProperty("headUrl", s(u, "photoUrl"));
                return o;
            }
            case "versionUpdate/selectVersionUpdatePhone.do": {
                List<JsonObject> v = where("versions", x -> eq(r.get("type"), x, "type"));
                v.sort(Comparator.comparingInt(x -> -n(x, "versionCode")));
                return all(v, VERSION);
            }
            case "bondRelease/selectCodePhone.do": {    // status "2" = not under market review (MARKET_CHECKED)
                boolean inReview = strings(seed.getAsJsonObject("market"), "reviewVersions").contains(r.get("version"));
                JsonObject o = new JsonObject();
                o.addProperty("status", inReview ? "1" : "2");
                o.addProperty("msg", inReview ? "in review" : "released");
                return o;
            }
            case "updownload/saveImageUrlPhone.do": {
                me(r, LOGIN_SCREEN);
                if (r.files.isEmpty()) throw new Fail(BAD, r.tr("请选择图片", "No image sent"));
                JsonObject o = new JsonObject();
                o.addProperty("imgUrl", store(r.files.values().iterator().next()));
                return o;
            }
            case "beforUser/publicTypeListPhone.do":   // getCommonTypes and getEnterTypeList
                return map(where("types", x -> s(x, "dict").equals(r.get("flag"))), x -> {
                    JsonObject o = shape(x, TYPE);
                    if (s(x, "flag").isEmpty()) o.addProperty("flag", s(x, "dict"));
                    return o;
                });
            case "companySet/selectUserDetailPhone.do": {
                String me = me(r, LOGIN_SCREEN);
                return r.get("isCompany").equals("1") ? account(company(me)) : personal(find("users", me));
            }
            case "companySet/saveCompanySetPhone.do": {
                String me = me(r, LOGIN_SCREEN);
                JsonObject a = find("accounts", r.get("id"));
                if (r.get("isCompany").equals("1") || a != null && s(a, "userId").equals(me)) {
                    a = company(me);
                    for (String k : "companyName abstracts jobName linkMan linkPhone emails logoImg businessId typeId province city address".split(" "))
                        if (r.has(k)) a.addProperty(k, r.get(k));
                    return account(a);
                }
                JsonObject u = find("users", me);
                for (String k : "sex age brief jobName businessId province".split(" ")) if (r.has(k)) u.addProperty(k, r.get(k));
                if (r.has("companyName")) u.addProperty("uName", r.get("companyName"));
                if (r.has("logoImg")) u.addProperty("photoUrl", r.get("logoImg"));
                if (r.has("address")) u.addProperty("city", r.get("address"));
                return personal(u);
            }
            case "companySet/selectCompanySetListPhone.do":
                return page(r, where("supplies", x -> eq(r.get("province"), x, "province") && eq(r.get("city"), x, "city")
                        && eq(r.get("typeId"), x, "typeId") && eq(r.get("businessId"), x, "businessId")
                        && has(r.get("title"), x, "companyName", "abstracts"))).stream().map(x -> supply(x, SUPPLY)).collect(Collectors.toList());
            case "companySet/selectCompanySetDetailPhone.do":
                return supply(need("supplies", r.get("id"), r), SUPPLY + " abstracts");
            case "yunDemand/selectYunDemandListPhone.do": {
                String owner = r.get("isCenter").equals("1") ? me(r, LOGIN) : "";
                return page(r, where("demands", x -> eq(owner, x, "userId") && eq(r.get("province"), x, "province")
                        && eq(r.get("city"), x, "city") && eq(r.get("typeId"), x, "typeId")
                        && has(r.get("title"), x, "title", "detailInfo"))).stream().map(x -> demand(x, DEMAND)).collect(Collectors.toList());
            }
            case "yunDemand/selectYunDemandDetailPhone.do":
                return demand(need("demands", r.get("id"), r), DEMAND + " detailInfo imgList[]");
            case "yunDemand/deleteYunDemandPhone.do":
                return demand(remove("demands", r), DEMAND);
            case "yunResults/selectYunResultsListPhone.do": {
                String owner = r.get("isCenter").equals("1") ? me(r, LOGIN) : "";
                return page(r, where("technologies", x -> eq(owner, x, "userId") && eq(r.get("cid"), x, "cid")
                        && eq(r.get("businessId"), x, "businessId") && eq(r.get("typeId"), x, "typeId")
                        && eq(r.get("maturityId"), x, "maturityId") && eq(r.get("sourceId"), x, "sourceId")
                        && has(r.get("title"), x, "title", "detailInfo"))).stream().map(x -> tech(x, TECH)).collect(Collectors.toList());
            }
            case "yunResults/selectYunResultsDetailPhone.do":
                return tech(need("technologies", r.get("id"), r), TECH + " detailInfo imgList[] picUrl");
            case "yunResults/deleteYunResultsPhone.do":
                return tech(remove("technologies", r), TECH);
            case "bondRelease/selectHotJobDetailPhone.do": {  // jobs, and (ThemeDetail, ProfessionalAdapter) themes and professions
                JsonObject x = find("jobs", r.get("id"));
                if (x == null) x = find("themes", r.get("id"));
                if (x == null) x = find("types", r.get("id"));
                if (x == null) throw new Fail(GONE, r.tr("内容不存在或已删除", "Not found or deleted"));
                JsonObject o = shape(x, JOB);
                if (o.get("picUrl").getAsString().isEmpty()) o.addProperty("picUrl", s(x, "logoUrl"));
                if (o.get("title").getAsString().isEmpty()) o.addProperty("title", s(x, "typeName"));
                return o;
            }
            case "courses/selectCoursesDetailPhone.do": {
                JsonObject c = need("courses", r.get("id"), r), o = shape(c, COURSE + " timeLength coursePlan detailUrl");
                if (s(c, "detailUrl").isEmpty()) o.addProperty("detailUrl", r.pageUrl(s(c, "id")));
                return o;
            }
            case "courses/selectCoursesListPhone.do":
                return all(page(r, where("courses", c -> eq(r.get("typeId"), c, "typeId"))), COURSE);
            case "studentVocation/selectJobHomePhone.do": {
                JsonObject o = new JsonObject();
                o.add("coursesList", tree(all(where("courses", c -> true), COURSE)));
                o.add("jobList", tree(all(where("jobs", c -> true), JOB)));
                o.add("schoolList", tree(all(where("schools", c -> true), SCHOOL)));
                return o;
            }
            case "login/selectIndexListPhone.do": {
                JsonObject o = new JsonObject();
                o.add("newList", tree(map(where("news", n -> n(n, "isRecommend") == 1), n -> news(n, r, viewer))));
                o.add("coursesList", tree(all(where("courses", c -> true), COURSE)));
                o.add("plansList", tree(all(where("companies", c -> true), COMPANY)));
                o.add("jobList", tree(all(where("jobs", c -> true), JOB)));
                return o;
            }
            case "afterAdvert/investmentListApp.do":
                return all(tab("merchants"), MERCHANT);
            case "subDigital/selectDigitalIndexPhone.do": {
                JsonObject d = need("merchants", r.get("pid"), r).getAsJsonObject("detail").deepCopy();
                for (int i = 1; i <= 4; i++) d.add("list" + i, tree(all(objects(d, "list" + i), "id imgUrl title")));
                d.add("list5", tree(map(objects(d, "list5"), x -> {
                    JsonObject o = shape(x, "id picUrl title brief webUrl");
                    if (s(x, "webUrl").isEmpty()) o.addProperty("webUrl", r.pageUrl(s(x, "id")));
                    return o;
                })));
                return d;
            }
            case "investmentRelease/insertCustomMadePhone.do":
                return apply(r, "see", "linkMan linkPhone proId");
            case "investmentRelease/insertNeedInfoApp.do":
                return apply(r, "need", "unitName linkMan linkPhone");
            case "applyRelease/saveJoinApplyApp.do":
                return apply(r, "join", "projectName linkName tel");
            case "comment/selectCommentListPhone.do":
                return map(page(r, where("comments", c -> s(c, "avId").equals(r.get("id")) && s(c, "flag").equals(r.get("type"))
                        && s(c, "parentId").isEmpty())), c -> {
                    JsonObject o = comment(c, viewer);
                    o.addProperty("cId", s(c, "id"));
                    List<JsonObject> subs = where("comments", x -> s(x, "parentId").equals(s(c, "id")));
                    subs.sort(Comparator.comparing(x -> s(x, "addTime")));
                    o.add("subCommentList", tree(map(subs, x -> {
                        JsonObject y = comment(x, viewer);
                        y.addProperty("id", s(x, "id"));
                        return y;
                    })));
                    return o;
                });
            case "comment/saveCommentPhone.do": {       // comments (flag 5 news, 52 AI items) and chat messages (flag 11)
                String me = me(r, LOGIN), text = r.get("comment").trim();
                if (text.isEmpty()) throw new Fail(BAD, r.tr("请输入内容", "Please enter some text"));
                JsonObject c = new JsonObject();
                if (r.get("flag").equals("11")) {
                    need("users", r.get("friendId"), r);
                    c.addProperty("fromId", me);
                    c.addProperty("toId", r.get("friendId"));
                    c.addProperty("isRead", "0");
                } else {
                    if (r.get("avId").isEmpty()) throw new Fail(BAD, r.tr("缺少参数", "Missing avId"));
                    for (String k : "avId flag parentId".split(" ")) c.addProperty(k, r.get(k));
                    c.addProperty("userId", me);
                }
                c.addProperty("id", nextId(r.get("flag").equals("11") ? "ms" : "c"));
                c.addProperty("comment", text);
                c.addProperty("addTime", now());
                tab(r.get("flag").equals("11") ? "messages" : "comments").add(c);
                return new JsonObject();
            }
            case "comment/addCommentPhone.do": {        // reports
                JsonObject c = new JsonObject();
                c.addProperty("userId", me(r, LOGIN));
                if (r.get("brief").isEmpty()) throw new Fail(BAD, r.tr("请选择举报原因", "Please choose a reason"));
                for (String k : "flag brief comment".split(" ")) c.addProperty(k, r.get(k));
                c.addProperty("addTime", now());
                tab("reports").add(c);
                return new JsonObject();
            }
            case "comment/insertFocusLikesPhone.do": {  // toggles: 6/22 collect, 12 AI collect, 21 follow, 22/51 like
                String me = me(r, LOGIN), flag = r.get("flag"), res = r.get("resId");
                if (flag.isEmpty() || res.isEmpty()) throw new Fail(BAD, r.tr("缺少参数", "Missing resId or flag"));
                if (flag.equals("21") && (res.equals(me) || find("users", res) == null))
                    throw new Fail(BAD, r.tr("不能关注该用户", "Cannot follow this user"));
                JsonObject old = tab("relations").stream().filter(x -> s(x, "userId").equals(me) && s(x, "flag").equals(flag)
                        && s(x, "resId").equals(res)).findFirst().orElse(null);
                if (old != null) {
                    tab("relations").remove(old);
                    return new Reply(r.tr("已取消", "Cancelled"), new JsonObject());
                }
                JsonObject x = new JsonObject();
                x.addProperty("userId", me);
                x.addProperty("flag", flag);
                x.addProperty("resId", res);
                x.addProperty("addTime", now());
                tab("relations").add(x);
                return new Reply(r.tr("操作成功", "Done"), new JsonObject());
            }
            case "comment/selectUserFocusPhone.do": {   // flag 21: whom I follow, 24: my fans
                String me = me(r, LOGIN);
                boolean fans = r.get("flag").equals("24");
                return map(page(r, where("relations", x -> s(x, "flag").equals("21") && s(x, fans ? "resId" : "userId").equals(me))),
                        x -> info(find("users", s(x, fans ? "userId" : "resId")), me, s(x, "addTime")));
            }
            case "comment/myMessageListPhone.do": {     // one row per conversation, newest first
                String me = me(r, LOGIN);
                Map<String, List<JsonObject>> talks = new LinkedHashMap<>();
                for (JsonObject m : where("messages", m -> s(m, "fromId").equals(me) || s(m, "toId").equals(me)))
                    talks.computeIfAbsent(s(m, s(m, "fromId").equals(me) ? "toId" : "fromId"), k -> new ArrayList<>()).add(m);
                List<JsonObject> rows = new ArrayList<>();
                talks.forEach((friend, ms) -> {
                    JsonObject u = find("users", friend), o = message(ms.get(0), u);
                    o.addProperty("userId", friend);
                    List<JsonObject> unread = map(ms.stream().filter(m -> s(m, "toId").equals(me) && !s(m, "isRead").equals("1"))
                            .collect(Collectors.toList()), m -> message(m, u));
                    o.addProperty("isRead", unread.isEmpty() ? "1" : "0");
                    o.add("replyList", tree(unread));
                    rows.add(o);
                });
                return page(r, rows);
            }
            case "comment/myMessageDetailPhone.do": {   // the chat with friendId, oldest first; marks it read
                String me = me(r, LOGIN), friend = r.get("friendId");
                List<JsonObject> ms = where("messages", m -> s(m, "fromId").equals(me) && s(m, "toId").equals(friend)
                        || s(m, "fromId").equals(friend) && s(m, "toId").equals(me));
                ms.sort(Comparator.comparing(m -> s(m, "addTime")));
                List<JsonObject> shown = page(r, ms);
                shown.stream().filter(m -> s(m, "toId").equals(me)).forEach(m -> m.addProperty("isRead", "1"));
                return map(shown, m -> message(m, find("users", s(m, "fromId"))));
            }
            case "comment/deleteMessageApp.do": {       // deletes the whole conversation the message belongs to
                String me = me(r, LOGIN);
                JsonObject m = need("messages", r.get("id"), r);
                String a = s(m, "fromId"), b = s(m, "toId");
                if (!me.equals(a) && !me.equals(b)) throw new Fail(BAD, r.tr("无权删除", "Not your message"));
                tab("messages").removeIf(x -> s(x, "fromId").equals(a) && s(x, "toId").equals(b) || s(x, "fromId").equals(b) && s(x, "toId").equals(a));
                return new Reply(r.tr("删除成功", "Deleted"), new JsonObject());
            }
            case "yunPlans2/selectYunPlansListPhone.do": {  // newspaper issues, newest date first
                List<String> dates = tab("paperPages").stream().map(p -> s(p, "date")).filter(d -> r.get("date").isEmpty() || d.equals(r.get("date")))
                        .distinct().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                return map(page(r, dates), d -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", d);
                    o.addProperty("dataTitle", d);
                    Map<String, JsonObject> byType = new LinkedHashMap<>();
                    tab("paperPages").stream().filter(p -> s(p, "date").equals(d)).forEach(p -> byType.putIfAbsent(s(p, "type"), shape(p, "date type picUrl")));
                    o.add("imgList", tree(new ArrayList<>(byType.values())));
                    return o;
                });
            }
            case "yunPlans2/selectYunPlansListPhone2.do":
                return map(tab("paperPages").stream().filter(p -> s(p, "date").equals(r.get("date")) && eq(r.get("type"), p, "type"))
                        .collect(Collectors.toList()), p -> {
                    JsonObject o = shape(p, PAPER);
                    o.add("mlList", tree(strings(p, "articles").stream().map(id -> find("paperArticles", id)).filter(a -> a != null)
                            .map(a -> shape(a, "id title videoUrl")).collect(Collectors.toList())));
                    return o;
                });
            case "yunPlans2/selectYunPlansDetailPhone.do": {
                JsonObject a = need("paperArticles", r.get("id"), r).deepCopy();
                a.addProperty("isCollect", rel(viewer, "6", s(a, "id")) ? 1 : 0);
                return shape(a, PAPER);
            }
            case "bondRelease/selectBondTypesPhone2.do":    // the days of month typeName (yyyy-MM) that have a paper
                return tab("paperPages").stream().map(p -> s(p, "date")).filter(d -> d.startsWith(r.get("typeName")))
                        .distinct().sorted().map(d -> Map.of("addTime", d)).collect(Collectors.toList());
            case "about/selectGoodHomePhone.do": {
                JsonObject o = new JsonObject();
                o.add("sysMsgList", tree(all(where("notices", x -> true), "id title addTime")));
                o.add("activityList", tree(map(where("actions", x -> true), x -> action(x, r))));
                o.add("themeList", tree(all(tab("themes"), "id logoUrl")));
                o.add("seckillList", tree(all(where("goods", x -> n(x, "seckill") == 1), GOOD)));
                o.add("hotGoodList", tree(all(where("goods", x -> n(x, "hot") == 1), GOOD)));
                return o;
            }
            case "about/activityDetailPhone.do":
                return action(need("actions", r.get("id"), r), r);
            case "about/helpListPhone.do": {
                JsonObject home = seed.getAsJsonObject("actionHome"), o = shape(home, "imgUrl info");
                o.add("activityList", tree(map(page(r, where("actions", x -> eq(r.get("flag"), x, "flag"))), x -> action(x, r))));
                return o;
            }
            case "activity/selectActivityPhone.do": {
                String me = me(r, LOGIN);
                JsonObject o = new JsonObject();
                o.addProperty("pageUrl", r.pageUrl(s(seed.getAsJsonObject("lottery"), "pageId")) + "&userId=" + me);
                return o;
            }
            case "yunPlans/selectYunPlansDetailPhone.do": {
                JsonObject p = need("plans", r.get("id"), r).deepCopy();
                p.addProperty("typeName", typeName(s(p, "typeId")));
                return shape(p, PLAN + " plansList[] scenesList[] width2# height2# width3# height3#");
            }
            case "yunPlans/selectYunPlansListPhone.do":
                return map(page(r, where("plans", p -> eq(r.get("typeId"), p, "typeId") && eq(r.get("cid"), p, "cid"))), this::plan);
            case "yunPlans/selectYunHomePhone.do": {
                JsonObject o = new JsonObject();
                o.add("companyList", tree(all(where("companies", c -> true), COMPANY)));
                o.add("plansList", tree(map(where("plans", p -> true), this::plan)));
                return o;
            }
            case "user/goods/saveQuestionInfor": {
                // The AI newspaper generation behind this call is a model that cannot be had: this
                // stand-in only stores the question, the chosen mode (cId) and the picture as a new item
                // and returns its id.
                String me = me(r, LOGIN), pic = r.get("pic");
                if (r.get("question").isBlank()) throw new Fail(BAD, r.tr("请输入内容", "Please enter a question"));
                JsonObject a = aibao(me, r.get("question"), "1", 1);
                a.addProperty("cId", r.get("cId"));
                if (pic.contains(","))
                    a.addProperty("imgUrl", store(new Upload("question.jpg", "image/jpeg", Base64.getMimeDecoder().decode(pic.substring(pic.indexOf(',') + 1)))));
                JsonObject o = new JsonObject();
                o.addProperty("id", s(a, "id"));
                return o;
            }
            case "yunDemand2/saveVideoInfoPhone.do": {
                // Text-to-video is a model that cannot be had either: the stand-in stores a draft with a
                // task whose estimated time runs down, but no video is ever produced for it.
                String me = me(r, LOGIN);
                if (r.get("question").isBlank()) throw new Fail(BAD, r.tr("请输入内容", "Please enter a question"));
                JsonObject a = aibao(me, r.get("question"), "23", 2);
                a.addProperty("size", r.get("size"));
                return new Reply(r.tr("已提交生成任务", "Task created"), task(startTask(a)));
            }
            case "yunDemand2/regenerateVideoPhone.do":
                return new Reply(r.tr("已重新提交", "Task restarted"), task(startTask(own(r))));
            case "yunDemand2/selectVedioUrlPhone.do":
                return task(tab("aibao").stream().filter(a -> !r.get("taskId").isEmpty() && s(a, "taskId").equals(r.get("taskId")))
                        .findFirst().orElseThrow(() -> new Fail(GONE, r.tr("任务不存在", "No such task"))));
            case "yunDemand2/selectAiNewsListPhone.do": {
                Predicate<JsonObject> p;
                if (r.get("isCenter").equals("1")) {        // my items; isShow 1 = published, 2 = drafts
                    String me = me(r, LOGIN);
                    p = a -> s(a, "userId").equals(me) && eq(r.get("isShow"), a, "isShow");
                } else                                      // the public feed, or one user's public works (uId)
                    p = a -> eq(r.get("uId"), a, "userId") && n(a, "isShow") == 1 && (n(a, "isPower") == 1 || s(a, "userId").equals(viewer));
                List<JsonObject> l = where("aibao", p.and(a -> eq(r.get("flag"), a, "flag")));
                if (!r.get("isCenter").equals("1")) l.sort(Comparator.comparingInt(a -> -n(a, "isHot")));
                return map(page(r, l), a -> aibao(a, r, viewer));
            }
            case "yunDemand2/selectAiNewsDetailPhone.do": {
                JsonObject a = need("aibao", r.get("id"), r);
                if (!s(a, "userId").equals(viewer)) a.addProperty("browseNum", n(a, "browseNum") + 1);
                return aibao(a, r, viewer);
            }
            case "yunDemand2/selectCollectNewBoyListSim.do": {  // flag 12: my collected items, 51: my liked items
                String me = me(r, LOGIN);
                return map(page(r, where("relations", x -> s(x, "userId").equals(me) && s(x, "flag").equals(r.get("flag"))
                        && find("aibao", s(x, "resId")) != null)), x -> aibao(find("aibao", s(x, "resId")), r, me));
            }
            case "yunDemand2/changeIsShowPhone.do": {
                JsonObject a = own(r);
                for (String k : "isShow isPower isHot".split(" ")) if (r.has(k)) a.addProperty(k, n(r.get(k)));
                return new Reply(r.tr("设置成功", "Saved"), new JsonObject());
            }
            case "yunDemand2/deleteNewBoyPhone.do":
                tab("aibao").remove(own(r));
                return new Reply(r.tr("删除成功", "Deleted"), new JsonObject());
            default:
                throw new Fail(404, "No such API: " + r.path);
        }
    }

    // ---- store helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k) { return n(s(o, k)); }

    static int n(String v) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    String nextId(String prefix) { return prefix + (++ids); }

    List<JsonObject> tab(String name) { return t.computeIfAbsent(name, k -> new ArrayList<>()); }

    JsonObject find(String table, String id) {
        return id.isEmpty() ? null : tab(table).stream().filter(o -> s(o, "id").equals(id)).findFirst().orElse(null);
    }

    JsonObject need(String table, String id, Req r) {
        JsonObject o = find(table, id);
        if (o == null) throw new Fail(GONE, r.tr("内容不存在或已删除", "Not found or deleted"));
        return o;
    }

    /** The rows matching p, newest (addTime) first. */
    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = tab(table).stream().filter(p).collect(Collectors.toList());
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "addTime")).reversed());
        return l;
    }

    static boolean eq(String want, JsonObject o, String k) { return want.isEmpty() || want.equals(s(o, k)); }

    static boolean has(String q, JsonObject o, String... keys) {
        if (q.isEmpty()) return true;
        for (String k : keys) if (s(o, k).contains(q)) return true;
        return false;
    }

    /** One page of PAGE rows by currentPage (1-based); without currentPage, the whole list. */
    static <T> List<T> page(Req r, List<T> l) {
        if (!r.has("currentPage")) return l;
        int from = Math.min(l.size(), (Math.max(1, n(r.get("currentPage"))) - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    static <A> List<JsonObject> map(List<A> l, Function<A, JsonObject> f) { return l.stream().map(f).collect(Collectors.toList()); }

    static List<JsonObject> all(List<JsonObject> l, String keys) { return map(l, o -> shape(o, keys)); }

    static JsonElement tree(Object o) { return StubServer.GSON.toJsonTree(o); }

    static List<JsonObject> objects(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        if (o.get(k) instanceof JsonArray) for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o.get(k) instanceof JsonArray) for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonPrimitive()) l.add(e.getAsString());
        return l;
    }

    /** A bean-shaped copy: exactly the given keys ("#" Int, "[]" list), "" / 0 / [] where src has none. */
    static JsonObject shape(JsonObject src, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(" ")) {
            if (k.endsWith("[]")) {
                k = k.substring(0, k.length() - 2);
                o.add(k, src != null && src.get(k) instanceof JsonArray ? src.get(k).deepCopy() : new JsonArray());
            } else if (k.endsWith("#")) {
                k = k.substring(0, k.length() - 1);
                o.addProperty(k, n(src, k));
            } else o.addProperty(k, s(src, k));
        }
        return o;
    }

    String typeName(String id) { return s(find("types", id), "typeName"); }

    String store(Upload u) {
        String name = u.name(), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String path = "upload/" + nextId("f") + ext;
        uploads.put(path, u);
        return path;
    }

    JsonObject apply(Req r, String kind, String required) {
        for (String k : required.split(" "))
            if (r.get(k).isBlank()) throw new Fail(BAD, r.tr("请填写完整信息", "Missing " + k));
        JsonObject a = new JsonObject();
        a.addProperty("kind", kind);
        r.p.keySet().stream().filter(k -> !k.equals("token")).forEach(k -> a.addProperty(k, r.get(k)));
        a.addProperty("addTime", now());
        tab("applications").add(a);
        return new JsonObject();
    }

    // ---- users and login

    /** The logged-in user's id: the token and userId sent must belong together; else a Fail with code. */
    String me(Req r, int code) {
        JsonObject u = find("users", r.get("userId"));
        if (u == null || r.get("token").isEmpty() || !r.get("token").equals(s(u, "token")))
            throw new Fail(code, r.tr("请先登录", "Please log in first"));
        return s(u, "id");
    }

    /**
     * The user whose flags (isCollect, isLikes, isFocus) a reply shows, or "": the userId sent, unless
     * a token sent does not match it (the AI feed's request carries userId without token).
     */
    String viewer(Req r) {
        JsonObject u = find("users", r.get("userId"));
        return u != null && (r.get("token").isEmpty() || r.get("token").equals(s(u, "token"))) ? s(u, "id") : "";
    }

    JsonObject userByTel(String tel) {
        return tel.isEmpty() ? null : tab("users").stream().filter(u -> s(u, "tel").equals(tel)).findFirst().orElse(null);
    }

    JsonObject newUser(String tel, String name, String photo, String openids, String unionid) {
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId("u"));
        u.addProperty("sid", String.valueOf(100000 + ids));
        u.addProperty("tel", tel);
        u.addProperty("uName", name);
        u.addProperty("photoUrl", photo);
        u.addProperty("openids", openids);
        u.addProperty("unionid", unionid);
        u.addProperty("addTime", now());
        tab("users").add(u);
        return u;
    }

    void checkCode(Req r, String tel) {
        if (tel.isEmpty() || !r.get("yzm").equals(sms.get(tel)))
            throw new Fail(BAD, r.tr("验证码错误", "Wrong verification code"));
        sms.remove(tel);
    }

    JsonObject login(JsonObject u) {
        if (s(u, "token").isEmpty()) u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return u;
    }

    JsonObject user(JsonObject u) { return shape(u, USER); }

    JsonObject info(JsonObject u, String viewer, String since) {
        String id = s(u, "id");
        JsonObject o = u.deepCopy();
        o.addProperty("userId", id);
        o.addProperty("headPhoto", s(u, "photoUrl"));
        o.addProperty("realName", s(u, "uName"));
        o.addProperty("focusNum", String.valueOf(where("relations", x -> s(x, "flag").equals("21") && s(x, "userId").equals(id)).size()));
        o.addProperty("fansNum", String.valueOf(count("21", id)));
        o.addProperty("topicNum", String.valueOf(where("aibao", a -> s(a, "userId").equals(id)).stream().mapToLong(a -> count("51", s(a, "id"))).sum()));
        o.addProperty("isFocus", rel(viewer, "21", id) ? 1 : 0);
        if (!since.isEmpty()) o.addProperty("addTime", since);
        return shape(o, INFO);
    }

    JsonObject company(String me) {
        JsonObject a = tab("accounts").stream().filter(x -> s(x, "userId").equals(me)).findFirst().orElse(null);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", nextId("ac"));
            a.addProperty("userId", me);
            a.addProperty("addTime", now());
            tab("accounts").add(a);
        }
        return a;
    }

    JsonObject account(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("businessName", typeName(s(a, "businessId")));
        o.addProperty("typeName", typeName(s(a, "typeId")));
        return shape(o, ACCOUNT);
    }

    /** The personal data in AccountData's shape (companyName = nickname, logoImg = avatar). */
    JsonObject personal(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.addProperty("userId", s(u, "id"));
        o.addProperty("companyName", s(u, "uName"));
        o.addProperty("logoImg", s(u, "photoUrl"));
        o.addProperty("linkPhone", s(u, "tel"));
        o.addProperty("address", s(u, "city"));
        return account(o);
    }

    // ---- relations (userId, flag, resId): likes, collects, follows

    boolean rel(String user, String flag, String res) {
        return !user.isEmpty() && tab("relations").stream().anyMatch(x -> s(x, "userId").equals(user) && s(x, "flag").equals(flag) && s(x, "resId").equals(res));
    }

    long count(String flag, String res) {
        return tab("relations").stream().filter(x -> s(x, "flag").equals(flag) && s(x, "resId").equals(res)).count();
    }

    // ---- content in the beans' shapes

    JsonObject news(JsonObject n, Req r, String viewer) {
        JsonObject o = n.deepCopy();
        o.addProperty("typeName", s(find("channels", s(n, "type")), "title"));
        o.addProperty("isCollect", rel(viewer, "22", s(n, "id")) ? 1 : 0);
        if (s(n, "detailUrl").isEmpty()) o.addProperty("detailUrl", r.pageUrl(s(n, "id")));
        return shape(o, NEWS);
    }

    JsonObject demand(JsonObject d, String keys) {
        JsonObject o = d.deepCopy();
        o.addProperty("typeName", typeName(s(d, "typeId")));
        return shape(o, keys);
    }

    JsonObject tech(JsonObject x, String keys) {
        JsonObject o = x.deepCopy();
        o.addProperty("businessName", typeName(s(x, "businessId")));
        o.addProperty("typeName", typeName(s(x, "typeId")));
        o.addProperty("sourceName", typeName(s(x, "sourceId")));
        o.addProperty("maturityName", typeName(s(x, "maturityId")));
        return shape(o, keys);
    }

    JsonObject supply(JsonObject x, String keys) {
        JsonObject o = x.deepCopy();
        o.addProperty("businessName", typeName(s(x, "businessId")));
        o.addProperty("typeName", typeName(s(x, "typeId")));
        o.addProperty("resultsCount", String.valueOf(where("technologies", y -> s(y, "cid").equals(s(x, "id"))).size()));
        return shape(o, keys);
    }

    JsonObject plan(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("typeName", typeName(s(p, "typeId")));
        return shape(o, PLAN);
    }

    JsonObject action(JsonObject a, Req r) {
        JsonObject o = shape(a, ACTION);
        if (s(a, "detailUrl").isEmpty()) o.addProperty("detailUrl", r.pageUrl(s(a, "id")));
        return o;
    }

    JsonObject comment(JsonObject c, String viewer) {
        JsonObject o = c.deepCopy(), u = find("users", s(c, "userId"));
        o.addProperty("photoUrl", s(u, "photoUrl"));
        o.addProperty("realName", s(u, "uName"));
        o.addProperty("time", s(c, "addTime"));
        o.addProperty("isLikes", rel(viewer, "22", s(c, "id")) ? 1 : 0);
        o.addProperty("likesNum", count("22", s(c, "id")));
        return shape(o, COMMENT);
    }

    JsonObject message(JsonObject m, JsonObject sender) {
        JsonObject o = m.deepCopy();
        o.addProperty("userId", s(m, "fromId"));
        o.addProperty("realName", s(sender, "uName"));
        o.addProperty("headImg", s(sender, "photoUrl"));
        return shape(o, MESSAGE);
    }

    /** A new AI item (flag 1 newspaper, 23 video; isShow 1 published, 2 draft). */
    JsonObject aibao(String user, String question, String flag, int isShow) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("a"));
        a.addProperty("userId", user);
        a.addProperty("title", question);
        a.addProperty("flag", flag);
        a.addProperty("isShow", isShow);
        a.addProperty("isPower", 1);
        a.addProperty("imgUrl", "img/" + s(a, "id") + "_540x720.png");
        a.addProperty("addTime", now());
        tab("aibao").add(a);
        return a;
    }

    JsonObject aibao(JsonObject a, Req r, String viewer) {
        String id = s(a, "id");
        JsonObject o = a.deepCopy(), u = find("users", s(a, "userId"));
        o.addProperty("uname", s(u, "uName"));
        o.addProperty("userImg", s(u, "photoUrl"));
        o.addProperty("collectNum", count("12", id));
        o.addProperty("isCollect", rel(viewer, "12", id) ? 1 : 0);
        o.addProperty("likesNum", count("51", id));
        o.addProperty("isLikes", rel(viewer, "51", id) ? 1 : 0);
        o.addProperty("isFocus", rel(viewer, "21", s(a, "userId")) ? 1 : 0);
        o.addProperty("commentNum", where("comments", c -> s(c, "avId").equals(id) && s(c, "flag").equals("52")).size());
        o.addProperty("shareUrl", r.base() + "interface.php/user/Goods/deepseekViewBt?id=" + id);
        o.addProperty("time", s(task(a), "time"));
        return shape(o, AIBAO);
    }

    /** The caller's own AI item by id (the change and delete calls). */
    JsonObject own(Req r) {
        String me = me(r, LOGIN);
        JsonObject a = need("aibao", r.get("id"), r);
        if (!s(a, "userId").equals(me)) throw new Fail(BAD, r.tr("只能操作自己的作品", "Not your item"));
        return a;
    }

    JsonObject startTask(JsonObject a) {
        a.addProperty("taskId", nextId("task"));
        a.addProperty("vedioUrl", "");
        a.addProperty("due", System.currentTimeMillis() + 120_000);   // the stand-in's fixed estimate
        return a;
    }

    JsonObject task(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("time", s(a, "vedioUrl").isEmpty() && a.has("due") ? Math.max(0, (a.get("due").getAsLong() - System.currentTimeMillis()) / 1000) : 0);
        return shape(o, VIDEO_TASK);
    }

    /** Deletes the caller's own row (demands, technologies) by id and returns it. */
    JsonObject remove(String table, Req r) {
        String me = me(r, LOGIN);
        JsonObject x = need(table, r.get("id"), r);
        if (!s(x, "userId").equals(me)) throw new Fail(BAD, r.tr("只能删除自己发布的内容", "Not yours"));
        tab(table).remove(x);
        return x;
    }

    // ---- web pages the app opens on these hosts (agreements, details, AI result pages)

    String page(Req r) {
        String title, body = "", img = "";
        JsonObject x;
        switch (r.path) {
            case "about/detailhelpPagePhone.do": {
                String id = r.get("id");
                x = find("pages", id);
                for (String table : "news paperArticles courses actions plans technologies demands".split(" "))
                    if (x == null) x = find(table, id);
                if (x == null)
                    for (JsonObject m : tab("merchants"))
                        for (JsonObject n : objects(m.getAsJsonObject("detail"), "list5")) if (s(n, "id").equals(id)) x = n;
                if (x == null) return null;
                title = s(x, "title");
                for (String k : "body newsContent detailInfo coursePlan brief abstracts".split(" ")) if (body.isEmpty()) body = s(x, k);
                img = s(x, "picUrl");
                break;
            }
            case "interface.php/user/Goods/deepseekViewBt":
                x = find("aibao", r.get("id"));
                if (x == null) return null;
                title = s(x, "title");
                img = s(x, "imgUrl");
                body = "AI generation is not available in this stand-in; the question and picture are stored as sent.";
                break;
            case "interface.php/user/Goods/deepseekViewWl":
            case "interface.php/user/Goods/deepseekView2":
                title = r.get("question").isEmpty() ? r.get("search") : r.get("question");
                body = "AI answers are not available in this stand-in (no model); question received: " + title;
                break;
            default:
                String url = r.host.replaceAll(":\\d+$", "") + "/" + r.path;
                x = tab("pages").stream().filter(p -> s(p, "url").equals(url)).findFirst().orElse(null);
                if (x == null) return null;
                title = s(x, "title");
                body = s(x, "body");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                + (img.isEmpty() ? "" : "<img style=\"max-width:100%\" src=\"" + esc(img.startsWith("http") ? img : r.base() + img) + "\">")
                + "<p>" + esc(body).replace("\n", "<br>") + "</p></body></html>";
    }

    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
