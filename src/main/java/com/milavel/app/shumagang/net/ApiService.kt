/*
 * Declares the app's backend HTTP endpoints for Retrofit, each as a suspend function whose
 * response body is decoded into an ApiResponse wrapping a bean or a list of beans. Parameters
 * travel in one of three ways: @Query values appended to the URL, @Field values sent as a
 * form-encoded body (only on methods marked @FormUrlEncoded), or a prebuilt MultipartBody passed
 * whole as the request body, in which case the caller picks the field names. Paths are relative
 * and resolve against the base URL of the Retrofit instance that builds the implementation, which
 * HRetrofit.service supplies.
 */
package com.milavel.app.shumagang.net

import com.milavel.app.shumagang.main.bean.HomeData
import com.milavel.app.shumagang.main.bean.MarketState
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.app.shumagang.ui.account.bean.ServiceUser
import com.milavel.app.shumagang.ui.account.bean.User
import com.milavel.app.shumagang.ui.chuangbo.bean.Demand
import com.milavel.app.shumagang.ui.chuangbo.bean.DemandDetail
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionDetail
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionList
import com.milavel.app.shumagang.ui.chuangbo.bean.Supply
import com.milavel.app.shumagang.ui.chuangbo.bean.SupplyDetail
import com.milavel.app.shumagang.ui.chuangbo.bean.Technology
import com.milavel.app.shumagang.ui.chuangbo.bean.TechnologyDetail
import com.milavel.app.shumagang.ui.cloud.bean.HanCloudMain
import com.milavel.app.shumagang.ui.cloud.bean.Plans
import com.milavel.app.shumagang.ui.cloud.bean.SolveProjectDetail
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.app.shumagang.ui.course.bean.CourseMain
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.app.shumagang.ui.merchant.bean.Merchant
import com.milavel.app.shumagang.ui.merchant.bean.MerchantDetail
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.app.shumagang.ui.news.bean.NewsCommentBean
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPager
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerBanner
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerDate
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNew
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.app.shumagang.ui.service.bean.ActionHomeBean
import com.milavel.app.shumagang.ui.service.bean.AiBaoAddBean
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.app.shumagang.ui.service.bean.LotteryBean
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.app.shumagang.ui.service.bean.XiBuHaoWuBean
import com.milavel.app.shumagang.ui.user.bean.AccountData
import com.milavel.app.shumagang.ui.user.bean.UploadData
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.Version
import com.milavel.base.view.banner.Banner

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

import okhttp3.MultipartBody

/**
 * Retrofit generates the implementation at runtime. Because every method is suspend, calls must
 * come from a coroutine, and a non-2xx status or an I/O failure is thrown as an exception rather
 * than returned inside ApiResponse, so callers need their own try/catch around each call.
 */
interface ApiService {
    //获取所有频道
    @FormUrlEncoded
    @POST("news/selectNewsTypeListPhone.do")
    suspend fun getType(
        @Field("isCheck") isCheck: String
    ): ApiResponse<List<NewsChannel>>

    @GET("news/selectNewsListPhone.do")
    suspend fun getNewsList(
        @Query("type") type: String,
        @Query("currentPage") currentPage: String,
        @Query("title") title: String,
        @Query("isRecommend") isRecommend: String,
        @Query("status") status: Int
    ): ApiResponse<List<News>>

    /**
     * Takes the same cid query as getHomeBanner but decodes each item as a News instead of a
     * Banner.
     */
    @GET("news/selectNewsImgPhone.do")
    suspend fun homeNewsBanner(
        @Query("cid") cid: String
    ): ApiResponse<List<News>>

    /**
     * Same path as newsPagerBanner, which sends it as a POST with no cid.
     */
    @GET("afterAdvert2/selectAdPicPhone.do")
    suspend fun getHomeBanner(
        @Query("cid") cid: String
    ): ApiResponse<List<Banner>>

    /**
     * The response decodes into a single News, not a list. Which item is returned depends entirely
     * on the multipart fields the caller builds.
     */
    @POST("news/selectNewsHotListPhone.do")
    suspend fun newsDetail(@Body body: MultipartBody): ApiResponse<News>

    //获取短信验证码
    @GET("sendMessage/telPhone.do")
    suspend fun getSms(@Query("tel") tel: String): ApiResponse<EmptyBean>

    //手机号登录
    @POST("beforUser/messageLoginApp.do")
    suspend fun login(@Body body: MultipartBody): ApiResponse<User>

    //微信登录
    @POST("beforUser/saveUserWechatPhone.do")
    suspend fun wechatLogin(@Body body: MultipartBody): ApiResponse<User>

    //微信绑定
    @POST("beforUser/bindWechatPhone.do")
    suspend fun wechatBind(@Body body: MultipartBody): ApiResponse<User>

    //绑定手机号
    @POST("beforUser/bindTelPhone.do")
    suspend fun wechatBindMobile(@Body body: MultipartBody): ApiResponse<User>

    //微信解绑
    @POST("beforUser/clearWeChatPhone.do")
    suspend fun wechatUnBind(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //注销
    @POST("login/deleteUserInfoPhone.do")
    suspend fun logoff(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //版本更新
    @GET("versionUpdate/selectVersionUpdatePhone.do")
    suspend fun getVersions(@Query("type") type: String): ApiResponse<List<Version>>

    //上传图片到服务器
    @POST("updownload/saveImageUrlPhone.do")
    suspend fun uploadPic(@Body body: MultipartBody): ApiResponse<UploadData>

    //公共类型
    @GET("beforUser/publicTypeListPhone.do")
    suspend fun getCommonTypes(@Query("flag") flag: String): ApiResponse<List<CommonType>>

    //商家类型列表
    @GET("beforUser/publicTypeListPhone.do")
    suspend fun getEnterTypeList(
        @Query("flag") flag: String,
        @Query("isAll") isAll: String
    ): ApiResponse<List<CommonType>>

    //用户信息
    @GET("beforUser/selectUserInforPhone.do")
    suspend fun getUserInfo(@Query("userId") userId: String): ApiResponse<User>

    /**
     * Detail lookups here and below send the id as a URL query on a GET, while their list
     * counterparts, such as getSupplyList, post a multipart body instead.
     */
    @GET("companySet/selectCompanySetDetailPhone.do")
    suspend fun getSupplyDetail(@Query("id") id: String): ApiResponse<SupplyDetail>

    @GET("yunResults/selectYunResultsDetailPhone.do")
    suspend fun getTechnologyDetail(@Query("id") id: String): ApiResponse<TechnologyDetail>

    @GET("")
    suspend fun getSolutionDetail(@Query("id") id: String): ApiResponse<SolutionDetail>

    /**
     * Its list counterpart is getDemandList, and deleteDemand removes by the same kind of id sent
     * as a form field.
     */
    @GET("yunDemand/selectYunDemandDetailPhone.do")
    suspend fun getDemandDetail(@Query("id") id: String): ApiResponse<DemandDetail>

    //职位详情
    @GET("bondRelease/selectHotJobDetailPhone.do")
    suspend fun jobDetail(@Query("id") id: String): ApiResponse<Job>

    //课程详情
    @GET("courses/selectCoursesDetailPhone.do")
    suspend fun courseDetail(@Query("id") id: String): ApiResponse<Course>

    //上架商品列表
    @GET("afterAdvert/investmentListApp.do")
    suspend fun getSubList(): ApiResponse<List<Merchant>>

    //商家详情
    @GET("subDigital/selectDigitalIndexPhone.do")
    suspend fun getMerchantDetail(@Query("pid") pid: String): ApiResponse<MerchantDetail>

    //商家定制
    @POST("investmentRelease/insertCustomMadePhone.do")
    suspend fun commitSee(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //商家入驻
    @POST("investmentRelease/insertNeedInfoApp.do")
    suspend fun enterCompany(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Returns a MarketState decoded from the response; what is checked depends on the multipart
     * fields the caller supplies.
     */
    @POST("bondRelease/selectCodePhone.do")
    suspend fun checkMarketState(@Body body: MultipartBody): ApiResponse<MarketState>

    //找回密码
    @POST("beforUser/forgetPasswordApp.do")
    suspend fun findPwd(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //首页数据
    @GET("login/selectIndexListPhone.do")
    suspend fun getHomeData(): ApiResponse<HomeData>

    //获取用户信息
    @GET("companySet/selectUserDetailPhone.do")
    suspend fun getAccountData(@Query("isCompany") isCompany: String): ApiResponse<AccountData>

    //保存用户信息
    @POST("companySet/saveCompanySetPhone.do")
    suspend fun updateAccountData(@Body body: MultipartBody): ApiResponse<AccountData>

    //用户卖出列表
    @POST("companySet/selectCompanySetListPhone.do")
    suspend fun getSupplyList(@Body body: MultipartBody): ApiResponse<List<Supply>>

    //用户需求列表
    @POST("yunDemand/selectYunDemandListPhone.do")
    suspend fun getDemandList(@Body body: MultipartBody): ApiResponse<List<Demand>>

    //用户结果列表
    @POST("yunResults/selectYunResultsListPhone.do")
    suspend fun getTechnologyList(@Body body: MultipartBody): ApiResponse<List<Technology>>

    //用户方案列表
    @POST("news/selectNewsListPhone.do")
    suspend fun getSolutionList(@Body body: MultipartBody): ApiResponse<List<SolutionList>>

    //删除需求
    @FormUrlEncoded
    @POST("yunDemand/deleteYunDemandPhone.do")
    suspend fun deleteDemand(@Field("id") id: String): ApiResponse<Demand>

    //删除结果
    @FormUrlEncoded
    @POST("yunResults/deleteYunResultsPhone.do")
    suspend fun deleteTechnology(@Field("id") id: String): ApiResponse<Technology>

    //获取学习中心
    @GET("studentVocation/selectJobHomePhone.do")
    suspend fun getCourseMain(): ApiResponse<CourseMain>

    //获取课程列表
    @GET("courses/selectCoursesListPhone.do")
    suspend fun getCourseList(@Query("typeId") typeId: String, @Query("currentPage") currentPage: String): ApiResponse<List<Course>>

    //评论列表
    @POST("comment/selectCommentListPhone.do")
    suspend fun getNewsComments(@Body body: MultipartBody): ApiResponse<List<NewsCommentBean>>

    //发表评论
    @POST("comment/saveCommentPhone.do")
    suspend fun commentAdd(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * A different path from commentAdd, yet both return EmptyBean, so the caller learns success or
     * failure only from the ApiResponse wrapper.
     */
    @POST("comment/addCommentPhone.do")
    suspend fun reportAdd(@Body body: MultipartBody): ApiResponse<EmptyBean>

    //删除消息
    @POST("comment/deleteMessageApp.do")
    suspend fun messageDelete(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Each followed user comes back as a UserInfoBean, the same type that userDetail returns for a
     * single user.
     */
    @POST("comment/selectUserFocusPhone.do")
    suspend fun followList(@Body body: MultipartBody): ApiResponse<List<UserInfoBean>>

    /**
     * The Kotlin parameter is named userId, but the form field sent is uId. Retrofit uses the
     * annotation value, so renaming the parameter changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("comment/selectUserCenterPhone.do")
    suspend fun userDetail(@Field("uId") userId: String): ApiResponse<UserInfoBean>

    /**
     * Takes no arguments, so the request carries nothing but the path and whatever the HTTP client
     * attaches.
     */
    @GET("bondRelease/selectUserServicePhone.do")
    suspend fun getServiceUser(): ApiResponse<ServiceUser>

    @POST("applyRelease/saveJoinApplyApp.do")
    suspend fun commitEnter(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Returns a list of MessageBean items, and messageDetail returns the same list type.
     */
    @POST("comment/myMessageListPhone.do")
    suspend fun messageList(@Body body: MultipartBody): ApiResponse<List<MessageBean>>

    /**
     * Unlike the other detail calls, this decodes into a list of MessageBean rather than a single
     * item.
     */
    @POST("comment/myMessageDetailPhone.do")
    suspend fun messageDetail(@Body body: MultipartBody): ApiResponse<List<MessageBean>>

    /**
     * Posts to the focus and likes path under comment/, so any collect action uses whatever fields
     * the caller puts in the body.
     */
    @POST("comment/insertFocusLikesPhone.do")
    suspend fun newsPagerNewCollect(@Body body: MultipartBody): ApiResponse<EmptyBean>

    /**
     * Form-encoded, so date and currentPage travel as fields in the POST body, not in the URL;
     * both are strings, and currentPage must be text such as "1".
     */
    @FormUrlEncoded
    @POST("yunPlans2/selectYunPlansListPhone.do")
    suspend fun newsPager(
        @Field("date") date: String,
        @Field("currentPage") currentPage: String
    ): ApiResponse<List<NewsPager>>

    /**
     * A sibling path of newsPager with a trailing 2 that takes a multipart body instead of form
     * fields and decodes into NewsPagerNew items.
     */
    @POST("yunPlans2/selectYunPlansListPhone2.do")
    suspend fun newsPagerNew(@Body body: MultipartBody): ApiResponse<List<NewsPagerNew>>

    /**
     * Returns one NewsPagerNew, the same type that newsPagerNew lists.
     */
    @POST("yunPlans2/selectYunPlansDetailPhone.do")
    suspend fun newsPagerNewDetail(@Body body: MultipartBody): ApiResponse<NewsPagerNew>

    /**
     * Same path as getHomeBanner, but sent as a POST with no cid and decoded into NewsPagerBanner
     * items.
     */
    @POST("afterAdvert2/selectAdPicPhone.do")
    suspend fun newsPagerBanner(): ApiResponse<List<NewsPagerBanner>>

    /**
     * Form-encoded, with typeName as the only field.
     */
    @FormUrlEncoded
    @POST("bondRelease/selectBondTypesPhone2.do")
    suspend fun newsPagerDate(@Field("typeName") typeName: String): ApiResponse<List<NewsPagerDate>>

    /**
     * A POST with no body parameters; the whole result decodes into a single XiBuHaoWuBean.
     */
    @POST("about/selectGoodHomePhone.do")
    suspend fun xiBuHaoWu(): ApiResponse<XiBuHaoWuBean>

    @POST("about/activityDetailPhone.do")
    suspend fun actionDetail(@Body body: MultipartBody): ApiResponse<ActionBean>

    /**
     * Returns one ActionHomeBean rather than a list, even though the path names a list.
     */
    @POST("about/helpListPhone.do")
    suspend fun actionList(@Body body: MultipartBody): ApiResponse<ActionHomeBean>

    @POST("activity/selectActivityPhone.do")
    suspend fun lottery(@Body body: MultipartBody): ApiResponse<LotteryBean>

    /**
     * These three calls use yunPlans paths: detail by query id, list by multipart body, and a home
     * payload with no arguments.
     */
    @GET("yunPlans/selectYunPlansDetailPhone.do")
    suspend fun getSolveProjectDetail(@Query("id") id: String): ApiResponse<SolveProjectDetail>

    @POST("yunPlans/selectYunPlansListPhone.do")
    suspend fun getSolveProjectList(@Body body: MultipartBody): ApiResponse<List<Plans>>

    @GET("yunPlans/selectYunHomePhone.do")
    suspend fun getHanCloudMain(): ApiResponse<HanCloudMain>

    @POST
    suspend fun aiBaoAdd(
        @Url url: String,
        @Body body: MultipartBody
    ): ApiResponse<AiBaoAddBean>

    /**
     * Returns AiBaoVideoAddBean, the same type as aiBaoVideoAdd and aiBaoVideoAddAgain, so one
     * handler can process all three results.
     */
    @POST("yunDemand2/selectVedioUrlPhone.do")
    suspend fun aiBaoUpdate(@Body body: MultipartBody): ApiResponse<AiBaoVideoAddBean>

    @POST("yunDemand2/saveVideoInfoPhone.do")
    suspend fun aiBaoVideoAdd(@Body body: MultipartBody): ApiResponse<AiBaoVideoAddBean>

    @POST("yunDemand2/regenerateVideoPhone.do")
    suspend fun aiBaoVideoAddAgain(@Body body: MultipartBody): ApiResponse<AiBaoVideoAddBean>

    /**
     * This and aiBaoCollectList both return lists of AiBaoBean from different yunDemand2 paths,
     * and aiBaoDetail returns a single one.
     */
    @POST("yunDemand2/selectAiNewsListPhone.do")
    suspend fun aiBaoList(@Body body: MultipartBody): ApiResponse<List<AiBaoBean>>

    @POST("yunDemand2/selectAiNewsDetailPhone.do")
    suspend fun aiBaoDetail(@Body body: MultipartBody): ApiResponse<AiBaoBean>

    @POST("yunDemand2/selectCollectNewBoyListSim.do")
    suspend fun aiBaoCollectList(@Body body: MultipartBody): ApiResponse<List<AiBaoBean>>

    /**
     * This call and aiBaoDel return EmptyBean, so only the ApiResponse wrapper tells the caller
     * whether the change took effect.
     */
    @POST("yunDemand2/changeIsShowPhone.do")
    suspend fun aiBaoShow(@Body body: MultipartBody): ApiResponse<EmptyBean>

    @POST("yunDemand2/deleteNewBoyPhone.do")
    suspend fun aiBaoDel(@Body body: MultipartBody): ApiResponse<EmptyBean>
}
