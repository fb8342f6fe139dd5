/*
 * Declares the app's remote API as a Retrofit service interface, from which Retrofit builds the
 * implementation at runtime. Each method describes one HTTP request: the annotation gives the verb
 * and relative path, and the parameter annotations put arguments into the body, query string, form
 * fields, headers or path. Calling a method sends nothing; it returns a Call that performs the
 * request only when a caller runs execute or enqueue, and each Call can be run once (clone it to
 * retry). Most myapp.svc endpoints post a ControllerBody and receive a BaseResponse envelope,
 * while the appointment, directory, offer and video-call endpoints mostly take query parameters or
 * form fields and return bare models or lists. The interface holds no state of its own.
 */
package com.elmemex.myapp.retrofit;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.elmemex.myapp.activities.SlipModels.FileResponse;
import com.elmemex.myapp.deleteModule.DeleteRequest;
import com.elmemex.myapp.models.BaseRefrencesModel;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.BaseResponseTruDoc;
import com.elmemex.myapp.models.ClaimHistoryModel;
import com.elmemex.myapp.models.CodeModel;
import com.elmemex.myapp.models.ContactUsResponse;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.ControllerModel;
import com.elmemex.myapp.models.CountryDetailModel;
import com.elmemex.myapp.models.EnrolmentModel;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.HealthHubMember;
import com.elmemex.myapp.models.LoginBodyNew;
import com.elmemex.myapp.models.MaritalRequestBody;
import com.elmemex.myapp.models.MemberActivationBody;
import com.elmemex.myapp.models.MemberContactNumber;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.RegisterCallBody;
import com.elmemex.myapp.models.RegistrationBody;
import com.elmemex.myapp.models.SenselyResponse;
import com.elmemex.myapp.models.TruDocBody;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.appointments.ATimeSlots;
import com.elmemex.myapp.models.appointments.FavoriteModelBody;
import com.elmemex.myapp.models.appointments.NotificationAppointment;
import com.elmemex.myapp.models.appointments.RattingModel;
import com.elmemex.myapp.models.bankdetails.BankAccountModel;
import com.elmemex.myapp.models.bankdetails.BankAccountsModel;
import com.elmemex.myapp.models.bankdetails.MemberAccountDetail;
import com.elmemex.myapp.models.beans.NotificationModel;
import com.elmemex.myapp.models.chnronicdrugs.ChronicDrugListData;
import com.elmemex.myapp.models.claimsettlementdetails.ClaimSettlementDetailsList;
import com.elmemex.myapp.models.doctorprofile.AboutDoctor;
import com.elmemex.myapp.models.doctorprofile.AddressProvider;
import com.elmemex.myapp.models.doctorprofile.AmentiesModel;
import com.elmemex.myapp.models.doctorprofile.AppointmentBody;
import com.elmemex.myapp.models.doctorprofile.AppointmentModel;
import com.elmemex.myapp.models.doctorprofile.CheckEligbilityModel;
import com.elmemex.myapp.models.doctorprofile.DoctorSpeciality;
import com.elmemex.myapp.models.doctorprofile.ListValueResponse;
import com.elmemex.myapp.models.doctorprofile.PhotosModel;
import com.elmemex.myapp.models.doctorprofile.QuestionsRatingList;
import com.elmemex.myapp.models.doctorprofile.ServicesModel;
import com.elmemex.myapp.models.doctorprofile.UserRatingList;
import com.elmemex.myapp.models.networks.DoctorsModel;
import com.elmemex.myapp.models.networks.HennerElementModel;
import com.elmemex.myapp.models.networks.NetworksBody;
import com.elmemex.myapp.models.networks.ProvidersModel;
import com.elmemex.myapp.models.networks.body.HennerBody;
import com.elmemex.myapp.models.networks.body.HennerElementModelLookup;
import com.elmemex.myapp.models.offers.BaseResponseViewCount;
import com.elmemex.myapp.models.responses.AppoitmentResponse;
import com.elmemex.myapp.models.responses.BaseResponseMarital;
import com.elmemex.myapp.models.responses.PromotionsFullResponse;
import com.elmemex.myapp.models.responses.PromotionsModel;
import com.elmemex.myapp.models.responses.TruDocTokenModel;
import com.elmemex.myapp.models.responses.UtilizationModel;
import com.elmemex.myapp.models.responses.VideoCallDoctorModel;
import com.elmemex.myapp.ui.EPriscription.model.EPrescriptionModel;
import com.elmemex.myapp.ui.bankdetails.models.BankAccountBody;
import com.elmemex.myapp.ui.inquiry.models.InquiryBody;
import com.elmemex.myapp.ui.myclaims.models.InquiryModel;
import com.elmemex.myapp.ui.myclaims.models.RecentReimbursementViewComments;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;
import com.elmemex.myapp.ui.myclaims.models.inquirylist.InquiryDetailModel;
import com.elmemex.myapp.ui.myclaims.models.recentreimbursementclaims.RecentReimbursementData;
import com.elmemex.myapp.ui.myclaims.models.reimbursementsummary.CLAIMATTACHMENT;
import com.elmemex.myapp.ui.myclaims.models.reimbursementsummary.ReimbursementSummaryData;
import com.elmemex.myapp.ui.truedoc.TruFileModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * No method has a body, so the annotations alone define each request. A path without a leading
 * slash is appended to the path of the base URL given to the Retrofit instance that creates the
 * proxy. That instance therefore decides which server receives every call, including those for
 * other services such as the v3 and oauth paths further down.
 */
public interface APIInterface {

    // Login
    @POST("myapp.svc/MemberLogin")
    Call<BaseResponse<UserRegisterLoginModel>> loginMember(@Body LoginBodyNew user);

    // Register
    @POST("myapp.svc/MemberRegistration")
    Call<BaseResponse<UserRegisterLoginModel>> registerMember(@Body RegistrationBody body);

    /**
     * ControllerBody is the shared request type for most myapp.svc endpoints, so one object shape
     * carries the input for many different operations. The URL path, not the body type, is what
     * selects the operation on the server.
     */
    @POST("myapp.svc/MemberController")
    Call<BaseResponse<ControllerModel>> memberController(@Body ControllerBody body);

    /**
     * The doubled slash is kept when Retrofit resolves this path, so the request URL has an empty
     * segment between myapp.svc and the method name; the same holds for every other path written
     * with "//". Editing the slashes changes the URL the server actually receives.
     */
    @POST("myapp.svc//MemberDownloads")
    Call<BaseResponse<ArrayList<FormAndFilesResponse>>> getMemberDownloads(@Body ControllerBody body);

    @POST("myapp.svc//MemberReimbForm")
    Call<BaseResponse<FormAndFilesResponse>> getMemberReimbForm(@Body ControllerBody body);

    @POST("myapp.svc//MemberAddSenselySession")
    Call<BaseResponse<SenselyResponse>> addSenselySession(@Body ControllerBody body);

    @POST("myapp.svc/MemberValidateUpdateMobile")
    Call<BaseResponse<String>> validateandUpdateMember(@Body ControllerBody body);

    /**
     * This uses the raw BaseResponse with no type argument, so the payload has no declared model
     * type and callers get no compile-time typing for it. The same applies to every other raw
     * BaseResponse in this interface.
     */
    @POST("myapp.svc/MemberActivationResend")
    Call<BaseResponse> memberActivationResend(@Body ControllerBody body);

    @POST("myapp.svc/MemberActivation")
    Call<BaseResponse<MemberActivationBody>> activateMember(@Body MemberActivationBody email);

    /**
     * MemberNotifications is declared three times: here, as getMemberNotificationsDetail and as
     * getMemberNotifications. All three use the same path and body type, and only the declared
     * response type differs, so the method a caller picks decides what the converter tries to
     * decode the reply into.
     */
    @POST("myapp.svc/MemberNotifications")
    Call<BaseResponse<String>> updateMemberNotificationStatus(@Body ControllerBody controllerBody);

    @POST("myapp.svc//MemberCignaSelect")
    Call<BaseResponse<FormAndFilesResponse>> getMemberCignaSelect(@Body ControllerBody body);

    @POST("myapp.svc//MemberTOB")
    Call<BaseResponse<FormAndFilesResponse>> getMemberTOB(@Body ControllerBody body);

    @POST("myapp.svc//MemberSOA")
    Call<BaseResponse<FormAndFilesResponse>> getMemberSOA(@Body ControllerBody body);

    @POST("myapp.svc//MemberFamilyCards")
    Call<BaseResponse<FormAndFilesResponse>> getMemberFamilyCards(@Body ControllerBody body);

    @POST("myapp.svc//MemberClaimAttachments")
    Call<BaseResponse<ArrayList<CLAIMATTACHMENT>>> getMemberClaimAttachments(@Body ControllerBody body);

    @POST("myapp.svc//MemberClaimStatusMessages")
    Call<BaseResponse<ArrayList<RecentReimbursementViewComments>>> getMemberRIClaimsComments(@Body ControllerBody body);

    @POST("myapp.svc//MemberClaimDetails")
    Call<BaseResponse<ReimbursementSummaryData>> getMemberRIClaimsDetail(@Body ControllerBody body);

    /**
     * The reimbursement claims list comes back as RecentReimbursementData rows. The detail,
     * comments and attachments calls above fetch the parts of a single claim separately.
     */
    @POST("myapp.svc/MemberReimbClaims")
    Call<BaseResponse<ArrayList<RecentReimbursementData>>> getMemberRIClaims(@Body ControllerBody body);

    /**
     * submitClaim and updateClaim send the same ReimburseClaimData type and differ only in path,
     * so the path alone separates the two operations.
     */
    @POST("myapp.svc/MemberSubmitReimbClaim")
    Call<BaseResponse> submitClaim(@Body ReimburseClaimData body);

    @POST("myapp.svc/MemberUpdateReimbClaim")
    Call<BaseResponse> updateClaim(@Body ReimburseClaimData body);

    @POST("myapp.svc/MemberNotificationList")
    Call<BaseResponse<ArrayList<NotificationModel>>> getMemberNotificationsList(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberNotifications")
    Call<BaseResponse<NotificationModel>> getMemberNotificationsDetail(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberAccountForCombo")
    Call<BaseResponse<ArrayList<BankAccountModel>>> getMemberAccounts(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberComplainUpdate")
    Call<BaseResponse> updateComplain(@Body InquiryBody inquiryModel);

    @POST("myapp.svc/MemberComplainReply")
    Call<BaseResponse> complainReply(@Body InquiryBody inquiryModel);

    /**
     * The complaint-thread and complaint-detail calls take an InquiryBody, not a ControllerBody.
     * getComplainList, however, takes a ControllerBody, so the body type depends on the endpoint
     * even within one feature.
     */
    @POST("myapp.svc//MemberGetComplainThread")
    Call<BaseResponse<ArrayList<InquiryDetailModel>>> getComplainThread(@Body InquiryBody inquiryModel);

    @POST("myapp.svc//MemberNetworkFile")
    Call<BaseResponse<FormAndFilesResponse>> getMemberNetworkFile(@Body ControllerBody body);

    @POST("myapp.svc//MemberGetComplain")
    Call<BaseResponse<InquiryDetailModel>> getComplainDetail(@Body InquiryBody inquiryModel);

    @POST("myapp.svc/MemberGetComplainList")
    Call<BaseResponse<ArrayList<InquiryModel>>> getComplainList(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberNewComplain")
    Call<BaseResponse> addNewComplain(@Body InquiryBody inquiryModel);

    @POST("myapp.svc/MemberAppToken")
    Call<BaseResponse> MemberAppToken(@Body ControllerBody body);

    @POST("myapp.svc/MemberMobileUpdate")
    Call<BaseResponse> memberMobileUpdate(@Body ControllerBody body);

    @POST("myapp.svc/MemberEmailUpdate")
    Call<BaseResponse> memberEmailUpdate(@Body ControllerBody body);

    @POST("myapp.svc/MemberPasswordUpdate")
    Call<BaseResponse> memberPasswordUpdate(@Body ControllerBody body);

    @POST("myapp.svc/MemberTrueDoc")
    Call<BaseResponse<String>> memberTrueDoc(@Body ControllerBody body);

    @POST("myapp.svc/MemberMedicalFileDetails")
    Call<BaseResponse<ArrayList<ClaimSettlementDetailsList>>> getMemberClaimDetail(@Body ControllerBody body);

    @POST("myapp.svc/MemberMedicalFile")
    Call<BaseResponse<ArrayList<ClaimHistoryModel>>> getMemberMClaimHistory(@Body ControllerBody body);

    /**
     * The reply is decoded directly as FileResponse, with no BaseResponse envelope around it, so
     * callers read its fields at the top level.
     */
    @POST("myapp.svc/MemberAuthForm")
    Call<FileResponse> getMemberMClaimForm(@Body ControllerBody body);

    @POST("myapp.svc/MemberAuthDetails")
    Call<BaseResponse<ArrayList<ClaimHistoryModel>>> getMemberAuthDetails(@Body ControllerBody body);

    /**
     * MemberEPrescription decodes into ClaimHistoryModel rows. getMemberEPrescription below calls
     * a different path and decodes into EPrescriptionModel, so the two are not interchangeable.
     */
    @POST("myapp.svc/MemberEPrescription")
    Call<BaseResponse<ArrayList<ClaimHistoryModel>>> getEpriscriptionHistory(@Body ControllerBody body);

    @POST("myapp.svc/MemberEPrescriptionNew")
    Call<BaseResponse<ArrayList<EPrescriptionModel>>> getMemberEPrescription(@Body ControllerBody body);

    @POST("myapp.svc/MemberFaq")
    Call<BaseResponse<String>> memberFaq(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberTermsAndConditions")
    Call<BaseResponse<String>> memberTermsAndConditions(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberCMP")
    Call<BaseResponse<String>> memberCMP(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberUtilization")
    Call<BaseResponse<ArrayList<UtilizationModel>>> memberUtilization(@Body ControllerBody body);

    /**
     * The count arrives inside a raw BaseResponse, so callers must pull the number out of an
     * untyped payload.
     */
    @POST("myapp.svc//MemberNotificationCount")
    Call<BaseResponse> getMemberNotificationCount(@Body ControllerBody body);

    @POST("myapp.svc//MemberLog")
    Call<BaseResponse> getMemberLog(@Body ControllerBody body);

    @POST("myapp.svc/MemberLanguage")
    Call<BaseResponse> updateMemberLanguage(@Body ControllerBody body);

    @POST("myapp.svc/MemberAppRatings")
    Call<BaseResponse> updateRateAppStatus(@Body ControllerBody body);

    @POST("myapp.svc//MemberContactDetails")
    Call<BaseResponse<ContactUsResponse>> getContactDetails(@Body ControllerBody body);

    @POST("myapp.svc/MemberEligibilityCode")
    Call<BaseResponse<CodeModel>> eligibilityCode(@Body ControllerBody body);

    @POST("myapp.svc/MemberProfile")
    Call<BaseResponse<MemberDataModel>> getMemberProfile(@Body ControllerBody body);

    @POST("myapp.svc/MemberPolicy")
    Call<BaseResponse<MemberDataModel>> getMemberPolicy(@Body ControllerBody body);

    @POST("myapp.svc/MemberFamily")
    Call<BaseResponse<ArrayList<MemberDataModel>>> getMemberFamily(@Body ControllerBody body);

    @POST("myapp.svc/MemberValidateMobile")
    Call<BaseResponse<String>> validateMember(@Body ControllerBody body);

    @POST("myapp.svc/MemberGenerateOTPForMobile")
    Call<BaseResponse<String>> generateOTP(@Body ControllerBody body);

    @POST("myapp.svc/MemberProviderList")
    Call<BaseResponse<ArrayList<ProvidersModel>>> getProviders(@Body NetworksBody body);

    @POST("myapp.svc/MemberProfessionalList")
    Call<BaseResponse<ArrayList<DoctorsModel>>> getDoctors(@Body NetworksBody body);

    @POST("myapp.svc/MemberAccountList")
    Call<BaseResponse<ArrayList<BankAccountsModel>>> getMemberAccountsList(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberAccountDetails")
    Call<BaseResponse<MemberAccountDetail>> MemberAccountDetail(@Body ControllerBody controllerBody);

    @POST("myapp.svc/AddMemberAccount")
    Call<BaseResponse> addBankAccount(@Body BankAccountBody bankAccountBody);

    @POST("myapp.svc/DeactivateBenefAccount")
    Call<BaseResponse> deleteBankAccount(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberBanks")
    Call<BaseResponse<ArrayList<BaseRefrencesModel>>> getBanks(@Body ControllerBody controllerBody);

    /**
     * The payload is a boxed Integer, which may be null. Unboxing a null into an int throws a
     * NullPointerException, so callers have to check for null first.
     */
    @POST("myapp.svc/MemberCheckIBANRequired")
    Call<BaseResponse<Integer>> checkIBANRequired(@Body ControllerBody controllerBody);

    @POST("myapp.svc/IsAppLatestVersion")
    Call<BaseResponse> IsAppLatestVersion(@Body ControllerBody controllerBody);

    /**
     * LoadAllForPatient and LoadPendingForPatient return a raw BaseResponse.
     * LoadPreviousForPatient and LoadUpComingForPatient return a bare AppointmentModel list with
     * no envelope, so the two pairs need different reply handling even though all four hit
     * Appointments.svc.
     */
    @POST("Appointments.svc/LoadAllForPatient")
    Call<BaseResponse> LoadAllForPatient(@Body ControllerBody controllerBody);

    @POST("Appointments.svc/LoadPendingForPatient")
    Call<BaseResponse> LoadPendingForPatient(@Body ControllerBody controllerBody);

    @POST("Appointments.svc/LoadPreviousForPatient")
    Call<ArrayList<AppointmentModel>> LoadPreviousForPatient(@Body AppointmentBody controllerBody);

    @POST("Appointments.svc/LoadUpComingForPatient")
    Call<ArrayList<AppointmentModel>> LoadUpComingForPatient(@Body AppointmentBody controllerBody);

    @POST("myapp.svc/MemberForgotPassword")
    Call<BaseResponse> forgotPassword(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberSetUp")
    Call<BaseResponse> memberSetUp(@Body ControllerBody controllerBody);

    /**
     * This path starts with "MyApp.svc", whose case differs from "myapp.svc". The request is sent
     * with exactly this case, and whether the server treats the two spellings alike is decided on
     * the server side.
     */
    @POST("MyApp.svc/DeleteMyAppAccount")
    Call<BaseResponse> deleteMyAppAccount(@Body DeleteRequest deleteRequest);

    @POST("myapp.svc/MemberUpdateHealthHub")
    Call<BaseResponse> MemberUpdateHealthHub(@Body ControllerBody controllerBody);

    /**
     * Both calls take the same NetworksBody as getProviders and getDoctors, but return bare lists
     * instead of a BaseResponse envelope, so swapping one call for the other also changes how the
     * reply is read.
     */
    @POST("HealthProviderGroups.svc/LoadHealthProviders")
    Call<ArrayList<ProvidersModel>> getProvidersHealthHub(@Body NetworksBody controllerBody);

    @POST("Doctors.svc/LoadDoctors")
    Call<ArrayList<DoctorsModel>> getDoctorsHealthHub(@Body NetworksBody controllerBody);

    @POST("myapp.svc/MemberUpdateNotification")
    Call<BaseResponse> MemberUpdateNotification(@Body ControllerBody controllerBody);

    /**
     * The available slots are declared as a List rather than an ArrayList; the converter chooses
     * the concrete list type.
     */
    @POST("Appointments.svc/loadavailableappointments")
    Call<List<ATimeSlots>> loadavailableappointments(@Body AppointmentBody appointmentBody);

    /**
     * Booking and every appointment action below send an AppointmentBody and receive an
     * AppoitmentResponse. One body type serves all these state changes, and the path picks the
     * action.
     */
    @POST("Appointments.svc/BookAppointment")
    Call<AppoitmentResponse> BookAppointment(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/ConfirmAppointmentByPatient")
    Call<AppoitmentResponse> ConfirmAppointmentByPatient(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/AdviseAnotherTimeByPatient")
    Call<AppoitmentResponse> AdviseAnotherTimeByPatient(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/MarkAsNotCompleted")
    Call<AppoitmentResponse> MarkAsNotCompleted(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/MarkAsCompleted")
    Call<AppoitmentResponse> MarkAsCompleted(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/CancelByPatient")
    Call<AppoitmentResponse> CancelByPatient(@Body AppointmentBody appointmentBody);

    @POST("Appointments.svc/ModifyAppointment")
    Call<AppoitmentResponse> ModifyAppointment(@Body AppointmentBody appointmentBody);

    @GET("MESSAGES.SVC/LOADALLMESSAGES")
    Call<ArrayList<NotificationAppointment>> LOADALLMESSAGES(@Query("READFLAG") String READFLAG, @Query("LoggedInUser") String LoggedInUser,@Query("LANGID") String LANGID);

    @GET("MESSAGES.SVC/MARKASREAD")
    Call<AppoitmentResponse> MARKASREAD(@Query("MESSAGEID") String MESSAGEID, @Query("LoggedInUser") String LoggedInUser);


    /**
     * The coordinates are taken as Strings and URL-encoded exactly as given, so their number
     * format is set by the caller. String.valueOf(25.2) gives "25.2", while a locale-aware format
     * can produce "25,2".
     */
    @GET("LINKS.SVC/LOADENTITYFACILITIES")
    Call<ArrayList<ProvidersModel>> LOADENTITYFACILITIES( @Query("PENTITYID") String PENTITYID, @Query("LANGID") String LANGID, @Query("DEVLATIT") String DEVLATIT, @Query("DEVLONG") String DEVLONG);

    @POST("FAVORITES.SVC/ADDFAVORITE")
    Call<FavoriteModelBody> ADDFAVORITE(@Body FavoriteModelBody favoriteModelBody);

    @GET("FAVORITES.SVC/DELETEFAVORITE")
    Call<FavoriteModelBody> DELETEFAVORITE(@Query("USERID") String USERID, @Query("ENTITYID") String ENTITYID);

    /**
     * USERID is a boxed Integer, so null drops it from the query like the String parameters.
     * Primitive int parameters elsewhere, such as FileType, TYPEID, APPLICATIONID and CLASSID,
     * cannot be null and are always sent.
     */
    @GET("LINKS.SVC/LOADENTITYDOCTORS")
    Call<ArrayList<DoctorsModel>> LOADENTITYDOCTORS( @Query("PENTITYID") String PENTITYID, @Query("LANGID") String LANGID,@Query("USERID") Integer USERID, @Query("SPECIALIST") String SPECIALIST, @Query("DEVLATIT") String DEVLATIT, @Query("DEVLONG") String DEVLONG);

    @GET("Properties.svc/LoadExpertise")
    Call<ArrayList<AboutDoctor>> LoadExpertise( @Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("PHOTOS.SVC/LOADPHOTOS")
    Call<ArrayList<PhotosModel>> LOADSPHOTOS( @Query("ENTITYID") String ENTITYID, @Query("USERID") String USERID);

    @GET("MyAppAdapter.svc/GetTrueDocCode")
    Call<BaseResponse> GetTrueDocCode(@Query("BenefID") String BenefID);

    @GET("MyAppAdapter.svc/GetEAPCode")
    Call<BaseResponse> GetEAPCode( @Query("BenefID") String BenefID);

    /**
     * FileType is a primitive int, so it is always present in the query string, even when the
     * caller passes 0.
     */
    @GET("MyAppAdapter.svc/GetTrueDocFiles")
    Call<BaseResponse<ArrayList<TruFileModel>>> getTruDocFiles( @Query("BenefID") String BenefID, @Query("FileType") int FileType);

    @FormUrlEncoded
    @POST("v3/logs/end_call")
    Call<BaseResponseTruDoc> endTruDocCall(@Header("access-token") String accessToken, @Header("emr-id") String emrId, @Field("duration") String duration, @Field("call_id") String callId);

    /**
     * This has the same headers and fields as endTruDocCall; only the path differs, so callers
     * fill both in the same way.
     */
    @FormUrlEncoded
    @POST("v3/logs/fail")
    Call<BaseResponseTruDoc> failTruDocCall(@Header("access-token") String accessToken, @Header("emr-id") String emrId, @Field("duration") String duration, @Field("call_id") String callId);

    /**
     * The Java parameter is named authorization, but the header actually sent is "access-token",
     * the same header name the two log calls use.
     */
    @FormUrlEncoded
    @POST("v3/get_available_doctor")
    Call<BaseResponseTruDoc<VideoCallDoctorModel>> getAvailableDoctor(
            @Header("access-token") String authorization,
            @Field("language") String language,
            @Field("mrn") String mrn);

    /**
     * The token reply is decoded as a bare TruDocTokenModel with no envelope, unlike the
     * BaseResponseTruDoc replies of the v3 calls.
     */
    @POST("oauth/token")
    Call<TruDocTokenModel> getTruDocAuthToken(@Body TruDocBody body);

    /**
     * This posts the shared ControllerBody but to a Promotion path, and returns
     * PromotionsFullResponse without a BaseResponse envelope.
     */
    @POST("Promotion/get_promotions_Sprovider")
    Call<PromotionsFullResponse> getPromotions(@Body ControllerBody controllerBody);

    @POST("MyAppAdapter.svc/RegisterCall")
    Call<BaseResponse> registerTruDocCall(@Body RegisterCallBody registerCallBody);

    @GET("Offers.svc/LoadOffer")
    Call<PromotionsModel> getOfferDetail(@Query("OFFERID") String OFFERID, @Query("LANGID") String LANGID);

    /**
     * Offer counts and marking an offer as checked are both decoded as BaseResponseViewCount, the
     * same type updateViewCount uses.
     */
    @GET("Offers.svc/LoadOfferUncheckedCount")
    Call<BaseResponseViewCount> getOffersCount(@Query("USERID") String USERID, @Query("LANGID") String LANGID);

    @GET("Offers.svc/MarkOfferAsChecked")
    Call<BaseResponseViewCount> markOfferAsChecked(@Query("OFFERID") String OFFERID, @Query("USERID") String USERID, @Query("CREATED_BY") String CREATED_BY);

    /**
     * TYPEID and APPLICATIONID are primitive ints and always appear in the query string. The
     * String filters drop out when null, so a search can leave out category, key or order.
     */
    @GET("Offers.svc/SearchPublishedOffers")
    Call<ArrayList<PromotionsModel>> searchPublishedOffers(

            @Query("CATEGORYID") String CATEGORYID,
            @Query("KEY") String KEY,
            @Query("ORDER") String ORDER,
            @Query("LANGID") String LANGID,
            @Query("USERMAIL") String USERMAIL,
            @Query("TYPEID") int TYPEID,
            @Query("APPLICATIONID") int APPLICATIONID
    );

    @GET("Entities.svc/UpdateViewCount")
    Call<BaseResponseViewCount> updateViewCount(@Query("VIEWOBJ") String VIEWOBJ, @Query("VIEWTYPE") String VIEWTYPE, @Query("CREATED_BY") String CREATED_BY);

    @GET("Users.svc/LoadbyUserEmail")
    Call<HealthHubMember> LoadbyUserEmail(@Query("Email") String Email);

    /**
     * Both arguments are primitive ints, so CLASSID and LANGID are always sent, unlike the String
     * LANGID used by most other lookups.
     */
    @GET("MyAppAdapter.svc/GetRefValues")
    Call<BaseResponse<ArrayList<BaseRefrencesModel>>> getRefrenceByValue(@Query("CLASSID") int CLASSID, @Query("LANGID") int LANGID);

    @GET("MyAppAdapter.svc/GetCountryDetails")
    Call<BaseResponse<CountryDetailModel>> getCountryDetails(@Query("COUNTRYID") String COUNTRYID, @Query("LANGID") String LANGID);

    @POST("myapp.svc//MemberAddClaimStatusMessage")
    Call<BaseResponse> AddClaimStatusMessage(@Body ControllerBody body);

    /**
     * The identity values here travel in the URL query string rather than in a request body, so
     * they appear in the request line.
     */
    @GET("MyAppAdapter.svc/SaadaEnrollmentValidation")
    Call<BaseResponseMarital<String>>  getValidateMember(
            @Query("EID") String EID,
            @Query("DOB") String DOB,
            @Query("PASSPORT") String PASSPORT,
            @Query("FAMILY_NUMBER") String FAMILY_NUMBER,
            @Query("LANGID") String LANGID
    );

    /**
     * Enrollment validation and submission both reply with BaseResponseMarital<String>, not
     * BaseResponse, so their status fields are read from that type.
     */
    @POST("MyAppAdapter.svc/SaadaEnrollmentSubmition")
    Call<BaseResponseMarital<String>> submitEnrolment(@Body EnrolmentModel marital);

    @POST("myapp.svc//MemberEndSenselySessionWithResult")
    Call<BaseResponse> endSenselySessionWithResult(@Body ControllerBody body);

    @POST("myapp.svc/MemberContactNumbers")
    Call<BaseResponse<ArrayList<MemberContactNumber>>> MemberContactNumber(@Body ControllerBody body);

    @POST("/myapp.svc/{soapString}")
    Call<BaseResponse> setAllowNotifications(@Path("soapString") String soapString , @Body ControllerBody controllerBody);

    /**
     * LOADLISTVALUES is also declared as LOADLISTVALUESRATIN with identical query names. Only the
     * element type differs, so the method chosen decides whether rows decode as ListValueResponse
     * or QuestionsRatingList.
     */
    @GET("REFERENTIALS.SVC/LOADLISTVALUES")
    Call<ArrayList<ListValueResponse>> LOADLISTVALUES(@Query("LISTID") String LISTID, @Query("LANGUAGEID") String LANGUAGEID);

    @GET("AMENITIES.SVC/LOADAMENITIES")
    Call<ArrayList<AmentiesModel>> LOADAMENITIES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("REFERENTIALS.SVC/LOADLISTVALUES")
    Call<ArrayList<QuestionsRatingList>> LOADLISTVALUESRATIN(@Query("LISTID") String LISTID, @Query("LANGUAGEID") String LANGUAGEID);

    @GET("SERVICES.SVC/LOADSERVICES")
    Call<ArrayList<ServicesModel>> LOADSERVICES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("ADDRESS.SVC/LOADADDRESS")
    Call<AddressProvider> LOADADDRESS(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("SPECIALTIES.SVC/LOADSPECIALTIES")
    Call<ArrayList<DoctorSpeciality>> LOADSPECIALTIES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    /**
     * The education, certificate, experience, language, membership, licence and about-me calls all
     * decode into AboutDoctor lists. Each takes ENTITYID and LANGID, so only the path separates
     * them.
     */
    @GET("PROPERTIES.SVC/LOADEDUCATION")
    Call<ArrayList<AboutDoctor>> LOADEDUCATION(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("PROPERTIES.SVC/LOADCERTIFICATES")
    Call<ArrayList<AboutDoctor>> LOADCERTIFICATES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("PROPERTIES.SVC/LOADEXPERIENCE")
    Call<ArrayList<AboutDoctor>> LOADEXPERIENCE(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("SPECIALTIES.SVC/LOADLANGUAGES")
    Call<ArrayList<AboutDoctor>> LOADLANGUAGES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("PROPERTIES.SVC/LOADMEMBERSHIP")
    Call<ArrayList<AboutDoctor>> LOADMEMBERSHIP(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("FAMILY.SVC/LOADALLFAMILYMEMBERS")
    Call<ArrayList<HealthHubMember>> LOADALLFAMILYMEMBERS(@Query("USERID") String USERID, @Query("LANGID") String LANGID);


    @GET("LICENCES.SVC/LOADLICENCES")
    Call<ArrayList<AboutDoctor>> LOADLICENCES(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("PROPERTIES.SVC/LOADABOUTME")
    Call<ArrayList<AboutDoctor>> LOADABOUTME(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @GET("RATING.SVC/LOADBYENTITY")
    Call<ArrayList<UserRatingList>> LOADRATINGBYENTITY(@Query("ENTITYID") String ENTITYID, @Query("LANGID") String LANGID);

    @POST("RATING.SVC/ANSWER")
    Call<AppoitmentResponse> RATINGANSWER(@Body RattingModel body);

    @GET("Appointments.svc/LoadAppointmentInfo")
    Call<AppointmentModel> LoadAppointmentInfo(@Query("APPID") String APPID, @Query("LANGID") String LANGID);

    /**
     * The OTP is passed as a query parameter of a GET request. APPLICATIONID is a String here,
     * while searchPublishedOffers takes it as an int.
     */
    @GET("Appointments.svc/SubmitAppointment")
    Call<AppoitmentResponse> SubmitAppointment(@Query("OTP") String OTP, @Query("APPID") String APPID,@Query("LANGID") String LANGID , @Query("APPLICATIONID") String APPLICATIONID);

    @GET("Appointments.svc/ResendOTP")
    Call<AppoitmentResponse> ResendOTP(@Query("APPID") String APPID, @Query("LANGID") String LANGID, @Query("USERID") String USERID);

    /**
     * Six String parameters are sent, and any that is null is left out of the query string rather
     * than sent empty.
     */
    @GET("FAMILY.SVC/CHECKELIGIBILITY")
    Call<CheckEligbilityModel> CHECKELIGIBILITY(@Query("DOCTORID") String DOCTORID, @Query("LANGID") String LANGID, @Query("MEMBERID") String MEMBERID, @Query("FACILITYID") String FACILITYID, @Query("USERID") String USERID, @Query("FOBID") String FOBID);

    @POST("myapp.svc/MemberCheckMobileNumber")
    Call<BaseResponse<String>> checkMobileNmbr(@Body ControllerBody controllerBody);

    @POST("myapp.svc/MemberNotifications")
    Call<BaseResponse<ArrayList<NotificationModel>>> getMemberNotifications(@Body ControllerBody controllerBody);

    /**
     * This path has no service prefix, so it resolves directly under the base URL of whichever
     * Retrofit instance creates the proxy.
     */
    @GET("RegistrationList")
    Call<ArrayList<ChronicDrugListData>> getChronicDrugCurrentRequests(@Query("PRINCIPALID") String PRINCIPALID, @Query("BENEFICIARYID") String BENEFICIARYID);

    /**
     * The Henner city, country and speciality lookups are GETs on MyAppAdapter.svc.
     * getHennerPartnerList instead posts a HennerBody to MyApp.svc and decodes a different model
     * type.
     */
    @GET("MyAppAdapter.svc/GetHennerCityList")
    Call<BaseResponse<HennerElementModelLookup>> getHennerCityList(@Query("COUNTRYID") String COUNTRYID, @Query("LANGID") String LANGID);

    @GET("MyAppAdapter.svc/GetHennerCountryList")
    Call<BaseResponse<HennerElementModelLookup>> getHennerCountryList(@Query("LANGID") String LANGID);

    @POST("MyApp.svc/GetHennerPartnerList")
    Call<BaseResponse<HennerElementModel>> getHennerPartnerList(@Body HennerBody body);

    @GET("MyAppAdapter.svc/GetHennerSpecialities")
    Call<BaseResponse<HennerElementModelLookup>> getHennerSpecialities(@Query("LANGID") String LANGID);

    /**
     * AutoGenerals replies with the same BaseResponseMarital<String> envelope as the enrollment
     * calls.
     */
    @POST("MyAppAdapter.svc/AutoGenerals")
    Call<BaseResponseMarital<String>> getMaritalStatusValue(@Body MaritalRequestBody body);

    /**
     * A member interface inside an interface is implicitly public and static, and its fields are
     * implicitly public static final.
     */
    interface ApiHeaders {
        String CONTENT_TYPE = "Content-Type: multipart/form-data";
    }

}
