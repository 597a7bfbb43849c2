/*
 * Holds every server address the app uses as public static strings: an API base URL, a server root
 * for web pages, and many endpoint URLs made by appending a path to one of them. Each endpoint
 * string is computed once when the class loads, from baseUrl (which starts as prodBaseUrl), from
 * serverUrl or from backupBaseUrl. Those strings do not follow later changes to their roots on
 * their own. setUrls is the one call that switches environments: it sets both roots and reassigns
 * every derived field from the new values. setServerUrl alone refreshes only the four H5 page
 * URLs, and addresses written as complete literals are never rebuilt.
 */
package com.fenvarex.carnt.global;

/**
 * Every field is public, static and non-final, so code anywhere may also assign one directly. Such
 * an assignment is lost the next time setUrls runs if the field is one it rebuilds, and it never
 * carries over to other fields built from the same root.
 */
public class UrlConfig {


    //修改环境 域名 端口address接口
    public static boolean testMode = false;
    public static boolean debugEnabled = false;

    public static String defaultCode = "00";

    /**
     * Written as a complete literal with its own host and port, so neither setUrls nor
     * setServerUrl changes it, and switching environments leaves this address where it is.
     */
    public static String simTnUrl = "http://203.0.113.30:8080/sim/gettn";

    /**
     * Each base ends with the context path and a trailing slash, because every endpoint suffix is
     * appended with no leading slash. This is also the value baseUrl starts with, and the fixed
     * root of integralRuleUrl and cashVolumeRuleUrl until setUrls rebuilds them.
     */
    public static String prodBaseUrl = "http://203.0.113.10:8088/CARNT/";
    /**
     * To switch to this base, pass it as the first argument of setUrls. Passing it to setBaseUrl
     * alone changes what getBaseUrl returns but leaves every endpoint string pointing at the old
     * base.
     */
    public static String devBaseUrl = "http://192.168.0.150:8088/CARNT/";
    /**
     * Same shape as the other bases, a context path plus a trailing slash, so an endpoint built on
     * it is this value followed directly by a suffix such as "User/signIn.action".
     */
    public static String stagingBaseUrl = "http://192.168.0.180:8088/CARNT/";
    /**
     * Differs from the other bases in its port, not in its path layout, so the same suffixes in
     * setUrls apply unchanged when it is passed in.
     */
    public static String localBaseUrl = "http://192.168.0.160:8080/CARNT/";


    /**
     * Private, and reached through setBaseUrl and getBaseUrl. It must stay declared above every
     * initializer that reads it: static fields initialize in textual order, and Java rejects a
     * forward reference by simple name in a static initializer, so moving it lower would stop the
     * class from compiling.
     */
    private static String baseUrl = prodBaseUrl;


    /**
     * Server roots differ from the API bases: they end right after the port with a slash and carry
     * no context path, so the H5 URLs below append "CARNT/H5/..." themselves.
     */
    public static String primaryServerUrl = "http://app.autohub.example:8088/";

    /**
     * Passing this root as the second argument of setUrls moves the four H5 page URLs,
     * qrCodeImageUrl and carLogoBaseUrl onto it. The page URLs written as full literals further
     * down keep their own host.
     */
    public static String secondaryServerUrl = "http://beta.autohub.example:8088/";

    /**
     * Has no context path, unlike the API bases. For example, setUrls(stagingBaseUrl, devRootUrl)
     * would set carPartsH5Url to this root plus "CARNT/H5/chepin.jsp?ver=1", and signInUrl to the
     * staging base plus "User/signIn.action".
     */
    public static String devRootUrl = "http://192.168.0.180:8088/";

    /**
     * Starts as primaryServerUrl and must stay above carPartsH5Url and the other H5 initializers,
     * which read it once at class load. Reassigning this field directly does not rebuild them; go
     * through setServerUrl or setUrls.
     */
    public static String serverUrl = primaryServerUrl;

    /**
     * Read only by the initializers of the car data endpoints (energy, current place, dashboard,
     * error code, evaluation, trajectory, coordinate, control status, password validation,
     * statistics). setUrls rebuilds those from its own baseUrl argument, so after any switch they
     * no longer use this base.
     */
    public static String backupBaseUrl = "http://203.0.113.20:8088/CARNT/";

    /**
     * The suffix here is repeated literally in setServerUrl. Editing one copy without the other
     * makes the page path change the first time the server root is switched.
     */
    public static String carPartsH5Url = serverUrl + "CARNT/H5/chepin.jsp?ver=1";

    /**
     * Rebuilt by setServerUrl from the new root with the same "CARNT/H5/carshop.jsp" suffix, so
     * before any switch it equals primaryServerUrl plus that suffix.
     */
    public static String carShopPageUrl = serverUrl + "CARNT/H5/carshop.jsp";
    /**
     * A full literal with its own host; no setter in this class touches it.
     */
    public static String mallSearchUrl = "http://mall.autohub.example/?c=search";


    /**
     * Declared after serverUrl, so at class load it reads the primary root; setServerUrl later
     * reassigns it with the identical suffix.
     */
    public static String servDetailH5Url = serverUrl + "CARNT/H5/servDetail.jsp";

    /**
     * Keeps its "?ver=1" query across switches, because setServerUrl appends the same suffix with
     * the query included.
     */
    public static String seckillH5Url = serverUrl + "CARNT/H5/seck.jsp?ver=1";

    /**
     * From here down to alipayNotifyUrl, most page and image addresses are full literals and stay
     * fixed when setUrls or setServerUrl runs. Only qrCodeImageUrl, carLogoBaseUrl, fsRuleUrl,
     * integralRuleUrl and cashVolumeRuleUrl in this stretch are reassigned, all by setUrls.
     */
    public static String sprayH5Url = "http://app.autohub.example:8088/CARNT/desc/spray.jsp";

    /**
     * Names the primary server host in the literal instead of reading serverUrl, so switching the
     * server root leaves this page on the original host.
     */
    public static String memberH5Url = "http://app.autohub.example:8088/CARNT/desc/member/index.html";

    public static String driverServiceUrl = "http://h5.edaijia.cn/app/index.html";

    public static String toutiaoAdUrl = " http://wx.cheshen.cn/media/toutiao.htm?from_qd=chewt";

    public static String taobaoShopUrl = "http://store.autohub.example/";

    /**
     * A full literal whose host is neither a base nor a server root in this class, so both setters
     * leave it alone.
     */
    public static String downloadPageUrl = "http://www.autohub.example/Download/carNtDownload.html";

    /**
     * Unlike qrCodeImageUrl just below, this image address has no rebuild line in setUrls, so it
     * keeps its literal host and path after a switch.
     */
    public static String logoImageUrl = "http://203.0.113.10/pic/logo.png";

    /**
     * Starts on a host with no port, but setUrls replaces it with the server root plus
     * "pic/icon/carnt_qrcode.png". After a switch the image comes from that root, port included;
     * setServerUrl alone does not update it.
     */
    public static String qrCodeImageUrl = "http://203.0.113.20/pic/icon/carnt_qrcode.png";

    /**
     * A prefix ending in a slash, so a caller appends a file name directly. setUrls rebuilds it as
     * the server root plus "pic/carLogo/", which keeps the trailing slash.
     */
    public static String carLogoBaseUrl = "http://203.0.113.20/pic/carLogo/";

    /**
     * Starts as a literal, but setUrls rebuilds it as baseUrl plus "fsrule.html", so after a
     * switch it follows the API base rather than the server root.
     */
    public static String fsRuleUrl = "http://203.0.113.10:8088/CARNT/fsrule.html";

    /**
     * A bare host string with no scheme, port or path. It is a separate literal, so editing
     * prodBaseUrl does not change it, and no setter here touches it.
     */
    public static String prodHost = "203.0.113.10";

    /**
     * Same bare-host form as prodHost and, like it, a separate literal that no setter in this
     * class updates.
     */
    public static String backupHost = "203.0.113.20";

    /**
     * One of several page literals on the primary host; switching serverUrl does not move it.
     */
    public static String fourSCafeUrl = "http://app.autohub.example:8088/CARNT/desc/4scafe.jsp";

    public static String illegalPageUrl = "http://app.autohub.example:8088/CARNT/desc/illegal.jsp";

    /**
     * Like fourSCafeUrl and illegalPageUrl, this rule page carries its host in the literal. By
     * contrast, integralRuleUrl and cashVolumeRuleUrl below are derived from a base and do move on
     * a switch.
     */
    public static String tongbiRuleUrl = "http://app.autohub.example:8088/CARNT/desc/tongbirule.html";

    /**
     * Built from prodBaseUrl rather than baseUrl, which makes no difference at class load because
     * baseUrl also starts as prodBaseUrl. setUrls later reassigns it from its own base argument.
     */
    public static String integralRuleUrl = prodBaseUrl + "integralRule.jsp";

    /**
     * Follows the same rule as integralRuleUrl: the production base at class load, the setUrls
     * base afterwards.
     */
    public static String cashVolumeRuleUrl = prodBaseUrl + "cashVolumeRule.jsp";

    /**
     * Absent from setUrls, so this address keeps its literal host and path in every environment,
     * while the payment record endpoints further down move with the API base.
     */
    public static String alipayNotifyUrl = "http://203.0.113.10:8088/CARNT/Alipay/alipayNotify.action";


    /**
     * An int kept apart from the URL strings; no address in this class is built from it, since
     * each carries its port inside its literal.
     */
    public static int portNumber = 9877;



    /**
     * Initialized after baseUrl, so it holds prodBaseUrl plus "protocol.jsp" until setUrls
     * reassigns it; setBaseUrl alone leaves it unchanged.
     */
    public static String protocolUrl = baseUrl + "protocol.jsp";

    /**
     * Assigns only the private field, and every endpoint string keeps the value it already had.
     * After setBaseUrl(devBaseUrl), getBaseUrl returns the new base while signInUrl still points
     * at the old one.
     */
    public static void setBaseUrl(String baseUrl) {
        // Qualified with the class name because the parameter has the same name; without it the
        // assignment would change only the parameter.
        UrlConfig.baseUrl = baseUrl;
    }

    /**
     * Returns the last value set through setBaseUrl or setUrls. If setBaseUrl was called alone,
     * this can differ from the base the endpoint fields were built on.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Reassigns the server root and rebuilds exactly the four H5 page URLs from it. qrCodeImageUrl
     * and carLogoBaseUrl also depend on the root but are rebuilt only by setUrls. The argument
     * should end with a slash, because each suffix starts with "CARNT/" and is appended directly.
     */
    public static void setServerUrl(String serverUrl) {
        UrlConfig.serverUrl = serverUrl;

        // Reads the parameter, which now equals the field: a root R gives R +
        // "CARNT/H5/chepin.jsp?ver=1", and a null root gives a string starting with "null" under
        // Java string concatenation.
        carPartsH5Url = serverUrl + "CARNT/H5/chepin.jsp?ver=1";

        servDetailH5Url = serverUrl + "CARNT/H5/servDetail.jsp";

        seckillH5Url = serverUrl + "CARNT/H5/seck.jsp?ver=1";

        carShopPageUrl = serverUrl + "CARNT/H5/carshop.jsp";

    }

    /**
     * Reflects the latest setServerUrl or setUrls call; direct assignments to the public field
     * also show up here.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    //切换接口根地址与H5服务器地址，并按新根地址重建接口地址
    public static void setUrls(String baseUrl, String serverUrl) {
        // Runs first so that serverUrl and the H5 page URLs match the new root before the API
        // fields are rebuilt. The rebuild below reads only the two parameters, so the order of
        // these two calls does not change any resulting value.
        setServerUrl(serverUrl);
        // Stores the base so that getBaseUrl agrees with the fields rebuilt below, which use the
        // baseUrl parameter that shadows the private field.
        setBaseUrl(baseUrl);
        // Every line from here assigns a fresh string, so calling setUrls twice with the same
        // arguments gives the same result. The base must end with a slash: without one, the
        // context path and the suffix join into one segment, as in "...CARNTprotocol.jsp".
        protocolUrl = baseUrl + "protocol.jsp";
        // This list must name every derived endpoint field with the same suffix as its
        // initializer. A field left out keeps its production address after a switch, and a
        // differing suffix changes the path only after the first setUrls call.
        regVerifyCodeUrl = baseUrl + "User/getRegVerifyCode";
        checkVerifyCodeUrl = baseUrl + "CUser/checkVerifyCode.action";
        userRegisterUrl = baseUrl + "User/UserRegister";
        signInUrl = baseUrl + "User/signIn.action";
        carBrandUrl = baseUrl + "Car/getCarBrand20.action";
        carSetUrl = baseUrl + "Car/getCarSet20.action";
        carModelUrl = baseUrl + "Car/getCarModel20.action";
        checkRegVerifyCodeUrl = baseUrl + "User/checkRegVerifyCode";
        todayInfoUrl = baseUrl + "CommonService/getTodayMulitInfo";
        regionAdsUrl = baseUrl + "CommonService/getRegionAdvs";
        updateUserPwdUrl = baseUrl + "CUser/UpdateUserPwd";
        logoutUrl = baseUrl + "CUser/Logout";
        usernameVerifyCodeUrl = baseUrl + "CUser/getVerifyCodeByUsername.action";
        checkUsernameVerifyCodeUrl = baseUrl + "CUser/checkVerifyCodeByUsername.action";
        resetPwdByUsernameUrl = baseUrl + "CUser/updateNewPwdByUsername.action";
        sysVerifyCodeUrl = baseUrl + "SysCommon/getVerifyCode";
        illegalByUserUrl = baseUrl + "illegal/GetIllegalByUser";
        illegalCityCodeUrl = baseUrl + "illegal/GetIllegalCityCode";
        realtimeIllegalUrl = baseUrl + "IllegalNew/realtimeIllegal";
        illegalPolicesPageUrl = baseUrl + "illegal/pageIllegalPolices.action";
        // From here through carCoordinateUrl, the initializers use backupBaseUrl, but these lines
        // use the baseUrl argument. After setUrls, these car data endpoints therefore share the
        // main API base instead of the backup one.
        energyUrl = baseUrl + "Ener/Energy";
        energyMonthUrl = baseUrl + "Ener/EnergyMonth";
        carCurrentPlaceUrl = baseUrl + "CCurrentPlace/getCarCurrentPlace.action";
        carDashboardUrl = baseUrl + "CarDashBoard/queryCarDashBoard.action";
        carErrorCodeUrl = baseUrl + "CErrorCode/checkCarErrorCode.action";
        evaluationUrl = baseUrl + "Evaluation/evaluation.action";
        carTrajectoryUrl = baseUrl + "Car/Trajectory";
        carCoordinateUrl = baseUrl + "Car/Coordinate";
        updateUseCarUrl = baseUrl + "CUser/UpdateUseCar";
        servClassUrl = baseUrl + "CommonService/getServClass";
        servClass3Url = baseUrl + "CommonService/getServClass3";
        servListUrl = baseUrl + "ServDetail/getServList";
        regionUrl = baseUrl + "CommonService/getRegion";
        shopByCompIdUrl = baseUrl + "ServShop/getServShopByCompId";
        servListByShopUrl = baseUrl + "ServDetail/getServListByShop";
        commentByShopUrl = baseUrl + "ServComment/getCommentByShop";
        servDetailUrl = baseUrl + "ServDetail/getServDetail";
        servDetailH5ApiUrl = baseUrl + "ServDetail/getServDetailH5";
        homeDiscountListUrl = baseUrl + "ShopDiscount/getHomeDiscountList";
        discountDetailUrl = baseUrl + "ShopDiscount/getDiscountDetail";
        cashVolListUrl = baseUrl + "CashVolume/getCashVolList";
        createPreOrderUrl = baseUrl + "ServOrder/createPreDateOrder";
        revokeCashVolUrl = baseUrl + "ServDetail/revokeCashVol";
        rescueOrderRecordUrl = baseUrl + "Rescue/getRescueOrderRecord";
        servShopListUrl = baseUrl + "ServShop/getServShopList";
        createRescueOrderUrl = baseUrl + "Rescue/createRescueOrder";
        shopServClassListUrl = baseUrl + "ServShop/getShopServClassList";
        servListByClassIdUrl = baseUrl + "ServDetail/getServListByClassId";
        editRescueOrderUrl = baseUrl + "Rescue/editRescueOrder";
        createInsurCalcUrl = baseUrl + "InsurCalculate/createInsurCalculate";
        timingRescueOrderUrl = baseUrl + "Rescue/timingTheRescueOrder";
        shopArticleListUrl = baseUrl + "Article/getShopArticleList";
        historyRescueOrderUrl = baseUrl + "Rescue/getHistoryRescueOrder";
        insurCalcRecordUrl = baseUrl + "InsurCalculate/getInsurCalculateRecord";
        shopFocusPhotoUrl = baseUrl + "Article/getShopFocusPhoto";
        repairMaintainServsUrl = baseUrl + "ServDetail/getRepairAndMaintainServs";
        userInsurRecordUrl = baseUrl + "InsurRecord/getInsurRecordByUser";
        createInsurRecordUrl = baseUrl + "InsurRecord/createInsurRecord";
        insurCopyListUrl = baseUrl + "InsurCopy/getInsurCopyList";
        commonArticleListUrl = baseUrl + "Article/getCommonArticleList";
        articleDetailUrl = baseUrl + "Article/getArticleDetail";
        shopListByConditionUrl = baseUrl + "ServShop/getShopListByCondition";
        updateTempCarUrl = baseUrl + "TempCar/updateTempCar";
        sysParamListUrl = baseUrl + "SysCommon/getSysParamListByGroupId";
        allIllegalUrl = baseUrl + "IllegalNew/allIllegal";
        carRemindInfoUrl = baseUrl + "CarRemind/getCarRemindInfo";
        editCarRemindUrl = baseUrl + "CarRemind/editCarRemindInfo";
        messageSettingUrl = baseUrl + "MsgCenter/SetMesssageSet";
        // carControlStatusUrl, validateCntPwdUrl and evaluationHistoryUrl also start on
        // backupBaseUrl and move to the argument base here.
        carControlStatusUrl = baseUrl + "CarControl/carControlStatus.action";
        validateCntPwdUrl = baseUrl + "CNTPwd/validateCNTPwd.action";
        evaluationHistoryUrl = baseUrl + "Evaluation/evaluationHistory.action";
        userCarsUrl = baseUrl + "User/getCars";
        // carStatisticsUrl is the last field whose initializer uses backupBaseUrl; it too is
        // rebuilt on the argument base.
        carStatisticsUrl = baseUrl + "Ener/getCarStatisticsByMonth";
        userOrderListUrl = baseUrl + "ServOrder/getUserOrderList";
        payOffOrderUrl = baseUrl + "ServOrder/payOffServOrder";
        userOrderStatusUrl = baseUrl + "ServOrder/getUserOrderStatus";
        notificationPageUrl = baseUrl + "CNotification/newPageAllNotification.action";
        deleteNotificationUrl = baseUrl + "CNotification/deleteNotificationById.action";
        notificationSearchUrl = baseUrl + "CNotification/pageNotificationByKey.action";
        addFeedbackUrl = baseUrl + "SystemSet/addFeedback.action";
        updateUserInfoUrl = baseUrl + "CUser/UpdateUserInfo";
        userCashVolListUrl = baseUrl + "CashVolume/getUserCashVolList";
        integralRecordUrl = baseUrl + "IntegralAction/getIntegralRecord";
        exchangePrizesUrl = baseUrl + "IntegralAction/getExchangePrizes";
        exchangeCashVolUrl = baseUrl + "IntegralAction/exChangeCashVol";
        userFavoriteUrl = baseUrl + "UserFavorite/getUserFavorite";
        addShopFavoriteUrl = baseUrl + "UserFavorite/addShopFavorite";
        addArticleFavoriteUrl = baseUrl + "UserFavorite/addArticleFavorite";
        tempCarTransformUrl = baseUrl + "TempCar/tmepCarTransform";
        saveTempCarUrl = baseUrl + "TempCar/saveTempCar";
        paymentRecordsUrl = baseUrl + "Alipay/getPaymentRecords.action";
        createPaymentRecordUrl = baseUrl + "Alipay/createPaymentRecord.action";
        paymentPackagesUrl = baseUrl + "Alipay/getPaymentPackages.action";
        updatePaymentInvoiceUrl = baseUrl + "Alipay/updatePaymentInvoice.action";
        removeFavoritesUrl = baseUrl + "UserFavorite/removeFavoriteByIds";
        cntVerifyCodeUrl = baseUrl + "CNTPwd/getVerifyCodeByCNT.action";
        cntResetPwdUrl = baseUrl + "CNTPwd/updateNewPwdByCNT.action";
        modifyCntPwdUrl = baseUrl + "CNTPwd/modifyCNTPwd.action";
        addCarUrl = baseUrl + "Car/AddCar";
        updateVersionUrl = baseUrl + "Version/updateVersion.action";
        createOrderUrgeUrl = baseUrl + "Notify/createOrderUrge";
        uploadImageUrl = baseUrl + "UploadImage";
        addIllegalUrl = baseUrl + "illegal/AddIllegal";
        updateIllegalUrl = baseUrl + "illegal/UpdateIllegal";
        deleteIllegalCarUrl = baseUrl + "illegal/deleteIllegalCar";
        deleteCarUrl = baseUrl + "Car/DeleteCar";
        updateUserPhoneUrl = baseUrl + "CUser/updateUserPhone.action";
        verifyCodeUrl = baseUrl + "CUser/getVerifyCode.action";
        globalSearchUrl = baseUrl + "searchAction/globalSearch";
        categorySearchUrl = baseUrl + "searchAction/categorySearch";
        publishServCommentUrl = baseUrl + "ServComment/publishServComment";
        bindingShop4sUrl = baseUrl + "TempCar/bindingShop4s";
        updateCarUrl = baseUrl + "Car/UpdateCar";
        uploadImageBase64Url = baseUrl + "CUser/UploadImageBase64.action";
        insuranceAccidentsUrl = baseUrl + "Insurance/getInsuranceAccidents.action";
        discountListByTypeUrl = baseUrl + "ShopDiscount/getDisountListByType";
        recommendGoodsUrl = baseUrl + "Coffee/getRecommendGoods";
        homeGoodsUrl = baseUrl + "Coffee/getHomeGoods";
        goodsUrl = baseUrl + "Coffee/getGoods";
        deleteTempCarUrl = baseUrl + "TempCar/deleteTempCar";
        homeCarProductGroupUrl = baseUrl + "ServDetail/getHomeCarProductGroup";
        addToCartUrl = baseUrl + "ShoppingCart/addToShopCart";
        shopCartUrl = baseUrl + "ShoppingCart/getShopCart";
        removeFromCartUrl = baseUrl + "ShoppingCart/removeShopCart";
        editCartUrl = baseUrl + "ShoppingCart/edieShopCart";
        nearCoffeeShopUrl = baseUrl + "ServShop/getNearCoffeeShop";
        createMultiOrderUrl = baseUrl + "ServOrder/createMulitServOrder";
        multiPayCashVolListUrl = baseUrl + "CashVolume/getMulitPayCashVolList";
        cancelMultiOrderUrl = baseUrl + "ServOrder/cancelMulitServOrder";
        servDetailCommentUrl = baseUrl + "ServComment/getServDetailComment";
        carProductByCategoryUrl = baseUrl + "ServDetail/getCarProductListByCategory";
        publishMultiCommentUrl = baseUrl + "ServComment/publishMulitServComment";
        latestDiscountUrl = baseUrl + "/DisMaintain/getLastestDiscount";
        nearbyDiscountUrl = baseUrl + "DisMaintain/getNearbyDiscount";
        newLatestDiscountUrl = baseUrl + "DisMaintain/getNewLastestDiscount";
        carWashServListUrl = baseUrl + "ServDetail/getCarWashServList";
        shopCartCountUrl = baseUrl + "ShoppingCart/getShopCartCount";
        availableCashVolUrl = baseUrl + "CashVolume/getUserAvailableCashVol";
        myCashVolListUrl = baseUrl + "CashVolume/getMyCashVolList";
        actListUrl = baseUrl + "Act/getActList";
        userAddressListUrl = baseUrl + "UserAdr/getUserAdrList";
        defaultAddressUrl = baseUrl + "UserAdr/getDefaultAdr";
        saveAddressUrl = baseUrl + "UserAdr/saveUserAdr";
        updateAddressUrl = baseUrl + "UserAdr/updateUserAdr";
        deleteAddressUrl = baseUrl + "UserAdr/deleteUserAdr";
        randomCarProductUrl = baseUrl + "ServDetail/getCarProductListByRandom";
        seckillServListUrl = baseUrl + "SeckillServDetail/seckillServDetailList";
        currentSeckillUrl = baseUrl + "SeckillSchedule/getCurrentSeckill";
        shareCashVolumeUrl = baseUrl + "ShareRecord/shareCashVolume";
        seckillTimeSlotUrl = baseUrl + "SeckillSchedule/timeSlotList";
        seckillServDetailUrl = baseUrl + "SeckillServDetail/seckillServDetail";
        receivingDistanceUrl = baseUrl + "ServShop/getReceivingDistance";
        cancelOrderUrl = baseUrl + "ServOrder/cancelOrder";
        shareCashVolUrl = baseUrl + "ServOrder/shareCashVol";
        cashVolShareBonusUrl = baseUrl + "ServOrder/getCashVolShareBonus";
        createIllegalBillUrl = baseUrl + "IllegalNew/createIllegalBill";
        illegalOrderListUrl = baseUrl + "IllegalNew/getIllegalOrderList";
        maintainShopListUrl = baseUrl + "Maintain/mainTainShopList";
        maintainDetailListUrl = baseUrl + "Maintain/mainTainDetailList";
        priceCalculationUrl = baseUrl + "Maintain/priceCalculation";
        scheduleDetailUrl = baseUrl + "ShopSchedule/getScheduleDetail";
        androidScheduleUrl = baseUrl + "ShopSchedule/getScheduleforAndroid";
        hotCarBrandUrl = baseUrl + "CarBaseAction/getHotCarBrand";
        newPublishMultiCommentUrl = baseUrl + "ServComment/newPublishMulitServComment";
        commentLabelUrl = baseUrl + "ServComment/getCommentLabel";
        shopCommentUrl = baseUrl + "ServComment/getShopComment";
        commentArticleListUrl = baseUrl + "CommentArticle/commentArticleList";
        addCommentArticleUrl = baseUrl + "CommentArticle/addCommentArticle";
        likeCommentArticleUrl = baseUrl + "CommentArticle/likeCommentArticle";
        sprayDetailListUrl = baseUrl + "ServDetail/getSprayDetailList";
        newestArticleUrl = baseUrl + "Article/newestArticle";
        chargingStationUrl = baseUrl + "Charging/getChargingStation";
        activityByCompIdUrl = baseUrl + "Act/getActivityByCompId";
        allCoffeeShopUrl = baseUrl + "ServShop/getAllCoffeeShop";
        goodsByCompIdUrl = baseUrl + "Coffee/getGoodsByCompId";
        allHeadlineUrl = baseUrl + "headline/getAllHeadline";
        homeImagesUrl = baseUrl + "CommonService/getHomeImages";
        seckDetailListUrl = baseUrl + "SeckillServDetail/seckDetailList";
        activityByIdUrl = baseUrl + "Act/getActivityById";
        actShareCallbackUrl = baseUrl + "Act/acrShareCallBack";
        servSearchUrl = baseUrl + "searchAction/servSearch";
        initImagesUrl = baseUrl + "CommonService/getInitImages";
        logisticsByExpNoUrl = baseUrl + "Logistics/logisticsRecordByExpNo";
        homeActListUrl = baseUrl + "Act/getHomeActList";
        homeSpecServDetailUrl = baseUrl + "ServDetail/getHomeSpecServDetail";
        specServListUrl = baseUrl + "DisMaintain/getSpecServList";
        orderDetailUrl = baseUrl + "ServOrder/getOrderDetail";
        sprayActUrl = baseUrl + "spray/getSprayAct";
        browseHobbyUrl = baseUrl + "BrowHobbyAction/getbrowseHobby";
        secondClassListUrl = baseUrl + "ServDetail/secondClassList";
        thirdClassListUrl = baseUrl + "ServDetail/thirdClassList";
        carProductListBySortUrl = baseUrl + "ServDetail/getCarProductListBysorto";
        logisticsListUrl = baseUrl + "Logistics/LogisticsListByUserId";
        logisticsDetailUrl = baseUrl + "Logistics/LogisticsDetailByExpNo";
        carLifeInfoUrl = baseUrl + "CommonService/getCarLifeInfo";
        toldFriendsExpValueUrl = baseUrl + "ExperienceValue/getToldFriendsMemExpValue";
        actShareExpValueUrl = baseUrl + "ExperienceValue/getActShareMemExpValue";
        proShareExpValueUrl = baseUrl + "ExperienceValue/getProShareMemExpValue";
        exchangeProUrl = baseUrl + "MemberIntegral/getExchangePro";
        memberGradeUrl = baseUrl + "ExperienceValue/getMembergRadeByUserId";
        memberExpValueUrl = baseUrl + "ExperienceValue/getMemExpValueByUserId";
        memberInfoUrl = baseUrl + "ExperienceValue/getMemberInfoByUserId";
        memberSignUrl = baseUrl + "MemberIntegral/memberSign";
        createExchangeOrderUrl = baseUrl + "MemberIntegral/createExchangeOrder";
        hasAvailableCashVolUrl = baseUrl + "Act/hasAvailableCashVol";
        integralHistoryUrl = baseUrl + "MemberIntegral/integralHistory";
        syncCarInfoUrl = baseUrl + "User/syncCarInfo";
        // Rebuilt from the argument base, whereas the initializer used prodBaseUrl; with base B
        // the result is B + "integralRule.jsp".
        integralRuleUrl = baseUrl + "integralRule.jsp";
        cashVolumeRuleUrl = baseUrl + "cashVolumeRule.jsp";
        servUserByCompIdUrl = baseUrl + "im/getServUserByCompId";
        createGroupUrl = baseUrl + "im/createGroup";
        groupNameUrl = baseUrl + "im/getGroupName";
        createChatUrl = baseUrl + "im/createChatWithHotGirl";
        createSprayItemUrl = baseUrl + "spray/createSprayItem";
        effectiveActUrl = baseUrl + "Act/getEffectiveAct";
        informationShareExpValueUrl = baseUrl + "ExperienceValue/getInformationShareMemExpValue";
        // fsRuleUrl starts as a literal and from this call on follows the argument base.
        fsRuleUrl = baseUrl + "fsrule.html";
        // Uses the serverUrl parameter, which equals the field just set by setServerUrl, so the
        // image path hangs off the server root, not the API base.
        qrCodeImageUrl = serverUrl + "pic/icon/carnt_qrcode.png";
        // Keeps the trailing slash so callers can go on appending a file name to the prefix.
        carLogoBaseUrl = serverUrl + "pic/carLogo/";
    }

    /**
     * 接口地址
     */
    public static String regVerifyCodeUrl = baseUrl + "User/getRegVerifyCode";
    /**
     * Like every endpoint field below, this initializer runs once at class load with baseUrl equal
     * to prodBaseUrl. With base B it holds B + "CUser/checkVerifyCode.action" until setUrls
     * reassigns it.
     */
    public static String checkVerifyCodeUrl = baseUrl + "CUser/checkVerifyCode.action";
    public static String userRegisterUrl = baseUrl + "User/UserRegister";
    public static String signInUrl = baseUrl + "User/signIn.action";
    public static String carBrandUrl = baseUrl + "Car/getCarBrand20.action";
    public static String carSetUrl = baseUrl + "Car/getCarSet20.action";
    public static String carModelUrl = baseUrl + "Car/getCarModel20.action";
    public static String checkRegVerifyCodeUrl = baseUrl + "User/checkRegVerifyCode";
    public static String todayInfoUrl = baseUrl + "CommonService/getTodayMulitInfo";
    public static String regionAdsUrl = baseUrl + "CommonService/getRegionAdvs";
    public static String updateUserPwdUrl = baseUrl + "CUser/UpdateUserPwd";
    public static String logoutUrl = baseUrl + "CUser/Logout";
    public static String usernameVerifyCodeUrl = baseUrl + "CUser/getVerifyCodeByUsername.action";
    public static String checkUsernameVerifyCodeUrl = baseUrl + "CUser/checkVerifyCodeByUsername.action";
    public static String resetPwdByUsernameUrl = baseUrl + "CUser/updateNewPwdByUsername.action";
    public static String sysVerifyCodeUrl = baseUrl + "SysCommon/getVerifyCode";
    public static String illegalByUserUrl = baseUrl + "illegal/GetIllegalByUser";
    public static String illegalCityCodeUrl = baseUrl + "illegal/GetIllegalCityCode";
    public static String realtimeIllegalUrl = baseUrl + "IllegalNew/realtimeIllegal";
    public static String illegalPolicesPageUrl = baseUrl + "illegal/pageIllegalPolices.action";
    /**
     * energyUrl through carCoordinateUrl are built on backupBaseUrl rather than baseUrl, so before
     * any setUrls call they point at a different base from the neighbouring endpoints.
     */
    public static String energyUrl = backupBaseUrl + "Ener/Energy";
    public static String energyMonthUrl = backupBaseUrl + "Ener/EnergyMonth";
    public static String carCurrentPlaceUrl = backupBaseUrl + "CCurrentPlace/getCarCurrentPlace.action";
    public static String carDashboardUrl = backupBaseUrl + "CarDashBoard/queryCarDashBoard.action";
    public static String carErrorCodeUrl = backupBaseUrl + "CErrorCode/checkCarErrorCode.action";
    public static String evaluationUrl = backupBaseUrl + "Evaluation/evaluation.action";
    public static String carTrajectoryUrl = backupBaseUrl + "Car/Trajectory";// 获取轨迹
    public static String carCoordinateUrl = backupBaseUrl + "Car/Coordinate";// 纠偏
    /**
     * Back on baseUrl after the backup-based group above; the next field built on backupBaseUrl is
     * carControlStatusUrl.
     */
    public static String updateUseCarUrl = baseUrl + "CUser/UpdateUseCar";// 设置默认车
    public static String servClassUrl = baseUrl + "CommonService/getServClass";
    public static String servClass3Url = baseUrl + "CommonService/getServClass3";
    public static String servListUrl = baseUrl + "ServDetail/getServList";
    public static String regionUrl = baseUrl + "CommonService/getRegion";
    public static String shopByCompIdUrl = baseUrl + "ServShop/getServShopByCompId";
    public static String servListByShopUrl = baseUrl + "ServDetail/getServListByShop";
    public static String commentByShopUrl = baseUrl + "ServComment/getCommentByShop";
    public static String servDetailUrl = baseUrl + "ServDetail/getServDetail";
    public static String servDetailH5ApiUrl = baseUrl + "ServDetail/getServDetailH5";
    public static String homeDiscountListUrl = baseUrl + "ShopDiscount/getHomeDiscountList";
    public static String discountDetailUrl = baseUrl + "ShopDiscount/getDiscountDetail";
    public static String cashVolListUrl = baseUrl + "CashVolume/getCashVolList";
    public static String createPreOrderUrl = baseUrl + "ServOrder/createPreDateOrder";
    public static String revokeCashVolUrl = baseUrl + "ServDetail/revokeCashVol";
    public static String rescueOrderRecordUrl = baseUrl + "Rescue/getRescueOrderRecord";
    public static String servShopListUrl = baseUrl + "ServShop/getServShopList";
    public static String createRescueOrderUrl = baseUrl + "Rescue/createRescueOrder";
    public static String shopServClassListUrl = baseUrl + "ServShop/getShopServClassList";
    public static String servListByClassIdUrl = baseUrl + "ServDetail/getServListByClassId";
    public static String editRescueOrderUrl = baseUrl + "Rescue/editRescueOrder";
    public static String createInsurCalcUrl = baseUrl + "InsurCalculate/createInsurCalculate";
    public static String timingRescueOrderUrl = baseUrl + "Rescue/timingTheRescueOrder";
    public static String shopArticleListUrl = baseUrl + "Article/getShopArticleList";
    public static String historyRescueOrderUrl = baseUrl + "Rescue/getHistoryRescueOrder";
    public static String insurCalcRecordUrl = baseUrl + "InsurCalculate/getInsurCalculateRecord";
    public static String shopFocusPhotoUrl = baseUrl + "Article/getShopFocusPhoto";
    public static String repairMaintainServsUrl = baseUrl + "ServDetail/getRepairAndMaintainServs";
    public static String userInsurRecordUrl = baseUrl +  "InsurRecord/getInsurRecordByUser";
    public static String createInsurRecordUrl = baseUrl + "InsurRecord/createInsurRecord";
    public static String insurCopyListUrl = baseUrl + "InsurCopy/getInsurCopyList";
    public static String commonArticleListUrl = baseUrl + "Article/getCommonArticleList";
    public static String articleDetailUrl = baseUrl + "Article/getArticleDetail";
    public static String shopListByConditionUrl = baseUrl + "ServShop/getShopListByCondition";
    public static String updateTempCarUrl = baseUrl + "TempCar/updateTempCar";
    public static String sysParamListUrl = baseUrl + "SysCommon/getSysParamListByGroupId";
    public static String allIllegalUrl = baseUrl + "IllegalNew/allIllegal";



    public static String carRemindInfoUrl = baseUrl + "CarRemind/getCarRemindInfo";
    public static String editCarRemindUrl = baseUrl + "CarRemind/editCarRemindInfo";
    public static String messageSettingUrl = baseUrl + "MsgCenter/SetMesssageSet";
    /**
     * Starts on backupBaseUrl, as do validateCntPwdUrl and evaluationHistoryUrl after it, so until
     * setUrls runs these three differ in base from their neighbours.
     */
    public static String carControlStatusUrl = backupBaseUrl + "CarControl/carControlStatus.action";
    public static String validateCntPwdUrl = backupBaseUrl + "CNTPwd/validateCNTPwd.action";
    public static String evaluationHistoryUrl = backupBaseUrl + "Evaluation/evaluationHistory.action";
    public static String userCarsUrl = baseUrl + "User/getCars";
    /**
     * Also built on backupBaseUrl, while userCarsUrl just above uses baseUrl. The bases alternate
     * line by line here until setUrls puts both on the argument base.
     */
    public static String carStatisticsUrl = backupBaseUrl + "Ener/getCarStatisticsByMonth";
    public static String userOrderListUrl = baseUrl + "ServOrder/getUserOrderList";
    public static String payOffOrderUrl = baseUrl + "ServOrder/payOffServOrder";
    public static String userOrderStatusUrl = baseUrl + "ServOrder/getUserOrderStatus";
    public static String notificationPageUrl = baseUrl + "CNotification/newPageAllNotification.action";
    public static String deleteNotificationUrl = baseUrl + "CNotification/deleteNotificationById.action";
    public static String notificationSearchUrl = baseUrl + "CNotification/pageNotificationByKey.action";
    public static String addFeedbackUrl = baseUrl + "SystemSet/addFeedback.action";
    public static String updateUserInfoUrl = baseUrl + "CUser/UpdateUserInfo";
    public static String userCashVolListUrl = baseUrl + "CashVolume/getUserCashVolList";
    public static String integralRecordUrl = baseUrl + "IntegralAction/getIntegralRecord";
    public static String exchangePrizesUrl = baseUrl + "IntegralAction/getExchangePrizes";
    public static String exchangeCashVolUrl = baseUrl + "IntegralAction/exChangeCashVol";
    public static String userFavoriteUrl = baseUrl + "UserFavorite/getUserFavorite";
    public static String addShopFavoriteUrl = baseUrl + "UserFavorite/addShopFavorite";
    public static String addArticleFavoriteUrl = baseUrl + "UserFavorite/addArticleFavorite";


    public static String tempCarTransformUrl = baseUrl + "TempCar/tmepCarTransform";// 获取临时车转换为正式车的信息
    public static String saveTempCarUrl = baseUrl + "TempCar/saveTempCar";// 正式车认证保存


    //支付宝支付URL源
    public static String paymentRecordsUrl = baseUrl + "Alipay/getPaymentRecords.action";
    /**
     * These payment endpoints move with the API base when setUrls runs, unlike alipayNotifyUrl
     * near the top, which stays on its literal address.
     */
    public static String createPaymentRecordUrl = baseUrl + "Alipay/createPaymentRecord.action";
    public static String paymentPackagesUrl = baseUrl + "Alipay/getPaymentPackages.action";
    public static String updatePaymentInvoiceUrl = baseUrl + "Alipay/updatePaymentInvoice.action";





    /**
     * Every endpoint field from here to the end starts on baseUrl; none reads backupBaseUrl.
     */
    public static String removeFavoritesUrl = baseUrl + "UserFavorite/removeFavoriteByIds";
    public static String cntVerifyCodeUrl = baseUrl + "CNTPwd/getVerifyCodeByCNT.action";
    public static String cntResetPwdUrl = baseUrl + "CNTPwd/updateNewPwdByCNT.action";
    public static String modifyCntPwdUrl = baseUrl + "CNTPwd/modifyCNTPwd.action";
    public static String addCarUrl = baseUrl + "Car/AddCar";
    public static String updateVersionUrl = baseUrl + "Version/updateVersion.action";
    public static String createOrderUrgeUrl = baseUrl + "Notify/createOrderUrge";
    /**
     * The suffix has no controller segment and no extension, so with base B the value is simply B
     * + "UploadImage".
     */
    public static String uploadImageUrl = baseUrl + "UploadImage";
    public static String addIllegalUrl = baseUrl + "illegal/AddIllegal";
    public static String updateIllegalUrl = baseUrl + "illegal/UpdateIllegal";
    public static String deleteIllegalCarUrl = baseUrl  + "illegal/deleteIllegalCar";
    public static String deleteCarUrl = baseUrl + "Car/DeleteCar";
    public static String updateUserPhoneUrl = baseUrl + "CUser/updateUserPhone.action";
    public static String verifyCodeUrl = baseUrl + "CUser/getVerifyCode.action";
    public static String globalSearchUrl = baseUrl + "searchAction/globalSearch";
    public static String categorySearchUrl = baseUrl + "searchAction/categorySearch";
    public static String publishServCommentUrl = baseUrl + "ServComment/publishServComment";
    public static String bindingShop4sUrl = baseUrl + "TempCar/bindingShop4s";
    public static String updateCarUrl = baseUrl + "Car/UpdateCar";
    public static String uploadImageBase64Url = baseUrl + "CUser/UploadImageBase64.action";
    public static String insuranceAccidentsUrl = baseUrl + "Insurance/getInsuranceAccidents.action";
    public static String discountListByTypeUrl = baseUrl + "ShopDiscount/getDisountListByType";



    /**
     * These three share the "Coffee/" prefix and are rebuilt together in setUrls, so a change to
     * the prefix has to be made in both places.
     */
    public static String recommendGoodsUrl = baseUrl + "Coffee/getRecommendGoods";
    public static String homeGoodsUrl = baseUrl + "Coffee/getHomeGoods";
    public static String goodsUrl = baseUrl + "Coffee/getGoods";

    public static String deleteTempCarUrl = baseUrl + "TempCar/deleteTempCar"; // 删除临时车



    public static String homeCarProductGroupUrl = baseUrl + "ServDetail/getHomeCarProductGroup";
    /**
     * The cart endpoints share the "ShoppingCart/" prefix. shopCartCountUrl further down uses it
     * too and is rebuilt in setUrls with the others.
     */
    public static String addToCartUrl = baseUrl + "ShoppingCart/addToShopCart";
    public static String shopCartUrl = baseUrl + "ShoppingCart/getShopCart";
    public static String removeFromCartUrl = baseUrl + "ShoppingCart/removeShopCart";
    public static String editCartUrl = baseUrl + "ShoppingCart/edieShopCart";
    public static String nearCoffeeShopUrl = baseUrl + "ServShop/getNearCoffeeShop";

    //咖啡馆 创建统一订单
    public static String createMultiOrderUrl = baseUrl + "ServOrder/createMulitServOrder";
    public static String multiPayCashVolListUrl = baseUrl + "CashVolume/getMulitPayCashVolList";

    //咖啡馆 取消统一订单
    public static String cancelMultiOrderUrl = baseUrl + "ServOrder/cancelMulitServOrder";


    //获取服务详情评论
    public static String servDetailCommentUrl = baseUrl + "ServComment/getServDetailComment";


    //按分类获取车品列表
    public static String carProductByCategoryUrl = baseUrl + "ServDetail/getCarProductListByCategory";

    //统一评价
    public static String publishMultiCommentUrl = baseUrl + "ServComment/publishMulitServComment";

    //获取最新优惠信息
    public static String latestDiscountUrl = baseUrl + "/DisMaintain/getLastestDiscount";

    //获取附近优惠列表
    public static String nearbyDiscountUrl = baseUrl + "DisMaintain/getNearbyDiscount";


    //获取最新优惠信息(新)
    public static String newLatestDiscountUrl = baseUrl + "DisMaintain/getNewLastestDiscount";

    //获取洗中类型服务
    public static String carWashServListUrl = baseUrl + "ServDetail/getCarWashServList";

    //获取购物车数量
    public static String shopCartCountUrl = baseUrl + "ShoppingCart/getShopCartCount";

    //获取用户可用代金券
    public static String availableCashVolUrl = baseUrl + "CashVolume/getUserAvailableCashVol";

    //获取我的代金券列表
    public static String myCashVolListUrl = baseUrl + "CashVolume/getMyCashVolList";

    //获取优惠活动列表
    public static String actListUrl = baseUrl + "Act/getActList";

    /**
     * The five address endpoints share the "UserAdr/" prefix: with base B each is B + "UserAdr/" +
     * its action, for example B + "UserAdr/getDefaultAdr".
     */
    public static String userAddressListUrl = baseUrl + "UserAdr/getUserAdrList";

    public static String defaultAddressUrl = baseUrl + "UserAdr/getDefaultAdr";

    public static String saveAddressUrl = baseUrl + "UserAdr/saveUserAdr";

    public static String updateAddressUrl = baseUrl + "UserAdr/updateUserAdr";

    public static String deleteAddressUrl = baseUrl + "UserAdr/deleteUserAdr";

    //获取随机服务
    public static String randomCarProductUrl = baseUrl + "ServDetail/getCarProductListByRandom";

    //获取抢购商品列表
    public static String seckillServListUrl = baseUrl + "SeckillServDetail/seckillServDetailList";

    //获取当前抢购活动
    public static String currentSeckillUrl = baseUrl + "SeckillSchedule/getCurrentSeckill";

    //获取分享集团券链接地址
    public static String shareCashVolumeUrl = baseUrl + "ShareRecord/shareCashVolume";

    //获取时段
    public static String seckillTimeSlotUrl = baseUrl + "SeckillSchedule/timeSlotList";

    //获取抢购商品详情
    public static String seckillServDetailUrl = baseUrl + "SeckillServDetail/seckillServDetail";

    //获取外卖咖啡配送信息
    public static String receivingDistanceUrl = baseUrl + "ServShop/getReceivingDistance";

    //取消订单
    public static String cancelOrderUrl = baseUrl + "ServOrder/cancelOrder";

    //分享有礼
    public static String shareCashVolUrl = baseUrl + "ServOrder/shareCashVol";

    //获取分享奖励
    public static String cashVolShareBonusUrl = baseUrl + "ServOrder/getCashVolShareBonus";


    //创建违章单
    public static String createIllegalBillUrl = baseUrl + "IllegalNew/createIllegalBill";

    //获取违章订单列表
    public static String illegalOrderListUrl = baseUrl + "IllegalNew/getIllegalOrderList";

    //获取养车门店
    public static String maintainShopListUrl = baseUrl + "Maintain/mainTainShopList";

    //获取养车配件项目
    public static String maintainDetailListUrl = baseUrl + "Maintain/mainTainDetailList";

    //养车预估费用
    public static String priceCalculationUrl = baseUrl + "Maintain/priceCalculation";

    //获取预约时段
    public static String scheduleDetailUrl = baseUrl + "ShopSchedule/getScheduleDetail";
    //获取预约时段
    public static String androidScheduleUrl = baseUrl + "ShopSchedule/getScheduleforAndroid";

    //获取热门车品牌
    public static String hotCarBrandUrl = baseUrl + "CarBaseAction/getHotCarBrand";


    //发表多订单评价
    public static String newPublishMultiCommentUrl = baseUrl + "ServComment/newPublishMulitServComment";


    //获取评价标签
    public static String commentLabelUrl = baseUrl + "ServComment/getCommentLabel";


    //获取店铺评论
    public static String shopCommentUrl = baseUrl + "ServComment/getShopComment";


    //车生活
    //获取车生活文章列表
    public static String commentArticleListUrl = baseUrl + "CommentArticle/commentArticleList";

    //车生活添加文章
    public static String addCommentArticleUrl = baseUrl + "CommentArticle/addCommentArticle";

    //车生活点赞
    public static String likeCommentArticleUrl = baseUrl + "CommentArticle/likeCommentArticle";

    //车生活喷漆细节
    public static String sprayDetailListUrl = baseUrl + "ServDetail/getSprayDetailList";

    //最新资讯
    public static String newestArticleUrl = baseUrl + "Article/newestArticle";


    //充电桩
    public static String chargingStationUrl = baseUrl + "Charging/getChargingStation";

    //获取咖啡店活动
    public static String activityByCompIdUrl = baseUrl + "Act/getActivityByCompId";


    //获取所有咖啡店的经纬度
    public static String allCoffeeShopUrl = baseUrl + "ServShop/getAllCoffeeShop";

    //获取商家的商品信息
    public static String goodsByCompIdUrl = baseUrl + "Coffee/getGoodsByCompId";

    //车生活获取焦点新闻
    public static String allHeadlineUrl = baseUrl + "headline/getAllHeadline";


    //首页启动图片显示
    public static String homeImagesUrl = baseUrl + "CommonService/getHomeImages";

    //车生活获取抢购秒杀
    public static String seckDetailListUrl = baseUrl + "SeckillServDetail/seckDetailList";

    //活动索引获取活动的URL
    public static String activityByIdUrl = baseUrl + "Act/getActivityById";


    //回调活动获取优惠券
    public static String actShareCallbackUrl = baseUrl + "Act/acrShareCallBack";

    //搜索商店活动信息
    public static String servSearchUrl = baseUrl + "searchAction/servSearch";

    //获取初始化图片
    public static String initImagesUrl = baseUrl + "CommonService/getInitImages";

    //获取快递信息
    public static String logisticsByExpNoUrl = baseUrl + "Logistics/logisticsRecordByExpNo";

    //获取所有服务人员
    public static String servUserByCompIdUrl = baseUrl + "im/getServUserByCompId";

    //创建群组
    public static String createGroupUrl = baseUrl + "im/createGroup";

    //获取群组名称
    public static String groupNameUrl = baseUrl + "im/getGroupName";

    //创建Chat
    public static String createChatUrl = baseUrl + "im/createChatWithHotGirl";


    /**
     * Declared far from the setUrls line that rebuilds it; a field's position has no effect on its
     * value as long as it stays below baseUrl.
     */
    public static String homeSpecServDetailUrl = baseUrl + "ServDetail/getHomeSpecServDetail";


    public static String homeActListUrl = baseUrl + "Act/getHomeActList";


    //获取特色服务列表
    public static String specServListUrl = baseUrl + "DisMaintain/getSpecServList";


    //获取订单详情
    public static String orderDetailUrl = baseUrl + "ServOrder/getOrderDetail";

    //获取喷漆活动
    public static String sprayActUrl = baseUrl + "spray/getSprayAct";
    //提交喷漆数据
    public static String createSprayItemUrl = baseUrl + "spray/createSprayItem";


    //获取爱好同道
    public static String browseHobbyUrl = baseUrl + "BrowHobbyAction/getbrowseHobby";


    /**
     * secondClassListUrl and thirdClassListUrl differ only in the action name after "ServDetail/",
     * and both are reassigned in setUrls.
     */
    public static String secondClassListUrl = baseUrl + "ServDetail/secondClassList";


    public static String thirdClassListUrl = baseUrl + "ServDetail/thirdClassList";


    //统一的排序查询方法
    public static String carProductListBySortUrl = baseUrl + "ServDetail/getCarProductListBysorto";

    //获取有效活动
    public static String effectiveActUrl = baseUrl + "Act/getEffectiveAct";


    /**
     * Both logistics endpoints share the "Logistics/" prefix with logisticsByExpNoUrl above, and
     * all three are reassigned in setUrls.
     */
    public static String logisticsListUrl = baseUrl + "Logistics/LogisticsListByUserId";

    public static String logisticsDetailUrl = baseUrl + "Logistics/LogisticsDetailByExpNo";


    //获取车生活信息
    public static String carLifeInfoUrl = baseUrl + "CommonService/getCarLifeInfo";


    /*******************************会员等级相关URL***********************************************/

    //获取告诉好友的粉丝经验值
    public static String toldFriendsExpValueUrl = baseUrl + "ExperienceValue/getToldFriendsMemExpValue";

    //获取分享活动的粉丝经验值
    public static String actShareExpValueUrl = baseUrl + "ExperienceValue/getActShareMemExpValue";

    //获取分享车生活资讯的粉丝经验值
    public static String informationShareExpValueUrl = baseUrl + "ExperienceValue/getInformationShareMemExpValue";

    //获取分享车品车服的粉丝经验值
    public static String proShareExpValueUrl = baseUrl + "ExperienceValue/getProShareMemExpValue";


    //获取会员等级
    public static String memberGradeUrl = baseUrl + "ExperienceValue/getMembergRadeByUserId";


    //获取用户经验值
    public static String memberExpValueUrl = baseUrl + "ExperienceValue/getMemExpValueByUserId";


    //获取兑换礼物
    public static String exchangeProUrl = baseUrl + "MemberIntegral/getExchangePro";


    //获取会员信息
    public static String memberInfoUrl = baseUrl + "ExperienceValue/getMemberInfoByUserId";


    //粉丝签到接口
    public static String memberSignUrl = baseUrl + "MemberIntegral/memberSign";


    //创建兑换接口
    public static String createExchangeOrderUrl = baseUrl + "MemberIntegral/createExchangeOrder";


    //查询粉丝兑换记录
    public static String integralHistoryUrl = baseUrl + "MemberIntegral/integralHistory";


    /**
     * Its setUrls line sits among the member endpoints, not next to the other "Act/" entries, so
     * search for the field name rather than the prefix when editing the rebuild list.
     */
    public static String hasAvailableCashVolUrl = baseUrl + "Act/hasAvailableCashVol";



    //同步车辆信息URL
    public static String syncCarInfoUrl = baseUrl + "User/syncCarInfo";





}
