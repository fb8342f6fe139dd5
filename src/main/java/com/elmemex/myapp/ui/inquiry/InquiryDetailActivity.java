/*
 * Shows one complaint or inquiry, chosen by the "complainId" extra, with its header details and
 * reply thread, and lets the user post a reply with an optional attachment, close the item, or
 * download attachments from the thread. onCreate wires the views and queues two independent
 * Retrofit calls. getComplainDetail fills the header and caches subject, creationDate and
 * complaintStatus, while getComplainThread fills the RecyclerView. A picked file goes through the
 * chooser dialog and onActivityResult into filePath, and createRequest later reads filePath,
 * subject and complaintStatus to build a reply. Downloads run from downloadImageString through the
 * title and strUri fields into DownloadManager.
 */
package com.elmemex.myapp.ui.inquiry;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.FileUtils;
import com.elmemex.myapp.Utilities.ImagePicker;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CardsList;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.ui.inquiry.adapters.InquiryDetailAdapter;
import com.elmemex.myapp.ui.inquiry.models.InquiryBody;
import com.elmemex.myapp.ui.myclaims.models.inquirylist.InquiryDetailModel;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the download callback for InquiryDetailAdapter: getComplainThread passes this activity
 * to each adapter it creates, and the adapter's requests arrive in downloadImageString.
 */
public class InquiryDetailActivity extends BaseDrawerActivity implements InquiryDetailAdapter.downloadAttachment {
    public RecyclerView rvInquiryDetail;
    /**
     * Read from the intent. Detail and thread requests send it as both COMPLAINID and PCOMPLAINID,
     * and replies send it as PCOMPLAINID.
     */
    public String complaintId;
    /**
     * Entry 0 supplies the sender name, email, phone and payer for every request, so each builder
     * needs at least one beneficiary in the list.
     */
    public CardsList beneficiriesList;
    /**
     * The value 1 selects the complaint texts and any other value selects the inquiry texts; it is
     * also sent as COM_TYPE on replies.
     */
    public int INQUIRY_TYPE;
    public AppCompatTextView txtInquirySubject, txtInquiryDate, description, inquiryNumber, statusText;
    public Button btnCloseInquiry;
    private UserRegisterLoginModel loggedInUser;
    public LinearLayout llInquiryAttachment;
    public AppCompatEditText edtComment;
    /**
     * Request codes 76, 11 and 236 keep the folder-tree, permission and file-pick results apart in
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int CHOOSE_FOLDER_REQUEST = 76;
    public AppCompatTextView txtAttachmentName;
    public final int READ_REQUEST_CODE = 11;
    /**
     * An empty string means no attachment. onActivityResult sets it, and both the remove button
     * and a successful reply clear it back to empty.
     */
    public String filePath = "";
    /**
     * Filled only by the getComplainDetail callback; subject is copied into every reply request.
     */
    public String creationDate,subject;
    public FileUtils fileUtils;
    /**
     * Stays 0 until the detail response arrives. It is echoed as STATUS in replies and compared
     * against 5 to disable closing.
     */
    public int complaintStatus;
    private static final int PICK_IMAGE_ID = 236;
    /**
     * Assigned after the two network calls are queued, and read only by downloadAttachment, which
     * runs later on user action.
     */
    private DownloadManager downloadManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);
        // Supplies the beneficiary id and token that every request body carries.
        loggedInUser = Utils.getLoggedInUser(this);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must be loaded before getComplainDetail and getComplainThread run, because both read
        // entry 0 while building their bodies.
        beneficiriesList = Utils.getCardsList(InquiryDetailActivity.this);
        Typeface onyxFontRegular = Neuron.getFontsRegular();
        rvInquiryDetail = findViewById(R.id.rv_inquiry_detail);
        txtInquirySubject = findViewById(R.id.txt_inquiry_subject);
        txtInquiryDate = findViewById(R.id.txt_inquiry_date);
        edtComment = findViewById(R.id.edt_comment);
        description = findViewById(R.id.description);
        inquiryNumber = findViewById(R.id.inquiryNumber);
        statusText = findViewById(R.id.status);
        txtInquirySubject.setTypeface(onyxFontRegular);
        txtInquiryDate.setTypeface(onyxFontRegular);
        edtComment.setTypeface(onyxFontRegular);

        btnCloseInquiry = findViewById(R.id.btn_close_inquiry);
        llInquiryAttachment = findViewById(R.id.ll_inquiry_attachment);
        txtAttachmentName = findViewById(R.id.txt_attachment_name);

        // The extra key is spelled "complainId"; a caller using any other key leaves complaintId
        // null.
        complaintId = getIntent().getStringExtra("complainId");
        // When the extra is absent, the default 1 makes the screen use the complaint titles.
        INQUIRY_TYPE = getIntent().getIntExtra("InquiryType", 1);
        if (INQUIRY_TYPE == 1) {
            btnCloseInquiry.setText(getString(R.string.close_complain));
            getTitleTextView().setText(R.string.complain_detail);
        } else {
            btnCloseInquiry.setText(getString(R.string.close_inquiry));
            getTitleTextView().setText(R.string.inquiry_detail);
        }

        fileUtils = new FileUtils(InquiryDetailActivity.this);

        // Both calls run asynchronously and write to separate views, so their callbacks can arrive
        // in either order. Only the thread call shows a progress dialog.
        getComplainDetail();
        getComplainThread();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        RelativeLayout imgInquiryAttachment = findViewById(R.id.img_inquiry_attachment);
        Button imgInquiryCommentSubmit = findViewById(R.id.img_inquiry_comment_submit);
        AppCompatImageView imgAttachmentRemove = findViewById(R.id.img_attachment_remove);

        btnCloseInquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateInquiry();
            }
        });

        imgInquiryAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkForStoragePermission returns false, nothing is shown here.
                // onRequestPermissionsResult builds the same dialog once READ_REQUEST_CODE is
                // granted.
                if (checkForStoragePermission()) {
                    final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.select_from_files)};
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(InquiryDetailActivity.this);
                    alertdialogbuilder.setTitle(R.string.add_file);
                    alertdialogbuilder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent chooseImageIntent = null;
                            // The tapped option is matched by its localized text, so the third
                            // entry, or any text that matches neither of the first two, falls to
                            // the file branch.
                            if (options[which].equals(getString(R.string.take_photo))) {
                                try {
                                    chooseImageIntent = ImagePicker.getCameraIntent(getApplicationContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (options[which].equals(getString(R.string.choose_gallery))) {
                                try {
                                    chooseImageIntent = ImagePicker.getPickImageGaleryIntent(getApplicationContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // If the stored flag is set, the file picker opens directly.
                                // Otherwise a document tree is requested under
                                // CHOOSE_FOLDER_REQUEST and chooseImageIntent stays null, so
                                // onActivityResult opens the file picker after the tree is chosen.
                                if (Utils.isStoragePermision(InquiryDetailActivity.this)) {
                                    try {
                                        chooseImageIntent = ImagePicker.getPickPDFFilesIntent(InquiryDetailActivity.this);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Intent volumes = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                    try {
                                        startActivityForResult(volumes, CHOOSE_FOLDER_REQUEST);
                                    } catch (ActivityNotFoundException ex) {
                                        // No folder picker available, pick the file directly
                                        try {
                                            chooseImageIntent = ImagePicker.getPickPDFFilesIntent(InquiryDetailActivity.this);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Still null when a builder threw or the tree request was started.
                            // Camera, gallery and file picks all return under PICK_IMAGE_ID.
                            if (chooseImageIntent != null) {
                                startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                            }
                        }
                    });
                    alertdialogbuilder.show();
                }
            }
        });

        imgInquiryCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the comment text is checked, so an attachment alone is rejected.
                // TextUtils.isEmpty is true only for zero length, so a comment of spaces passes.
                // If createRequest returns null, addCommentReply ignores the null request.
                if (TextUtils.isEmpty(edtComment.getText().toString()))
                    openErrorDialog(getString(R.string.enter_comment));
                else
                    addCommentReply(createRequest());
            }
        });

        imgAttachmentRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With filePath empty, createRequest sends empty ATTACHMENT and
                // ATTACHMENT_CONTENT, even if txtAttachmentName still holds the old name.
                filePath = "";
                llInquiryAttachment.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends STATUS 5 for this complaint, with MODIFIED_BY set to the first beneficiary's email. On
     * success it returns RESULT_OK to the caller and finishes; otherwise it shows the server
     * message, or a generic one when there is no body.
     */
    private void UpdateInquiry() {
        InquiryBody requestBody = new InquiryBody();
        requestBody.BENEFICIARYID = loggedInUser.getBeneficiaryId();
        requestBody.COMPLAINID = complaintId;
        requestBody.STATUS = 5;
        requestBody.MODIFIED_BY = beneficiriesList.BENEFICIARIES.get(0).EMAIL;
        requestBody.LOGGEDINBENEFID = loggedInUser.getBeneficiaryId();
        requestBody.TOKEN = loggedInUser.getToken();
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> c = apiInterface.updateComplain(requestBody);

        c.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(InquiryDetailActivity.this, INQUIRY_TYPE == 1 ? R.string.complain_updated : R.string.inquiry_updated, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                }
                // Runs on both branches, after the toast and finish or after the error dialog.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On a network failure the progress dialog is dismissed and a generic error is
                // shown.
                dismissProgressDialog();
                openErrorDialog(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Loads the header for complaintId without showing a progress dialog. A failed call leaves the
     * header fields empty, because onFailure does nothing.
     */
    private void getComplainDetail() {
        InquiryBody requestBody = new InquiryBody();
        requestBody.COMPLAINID = complaintId;
        requestBody.PCOMPLAINID = complaintId;
        requestBody.CREATEDBY = beneficiriesList.BENEFICIARIES.get(0).getNAME();
        requestBody.LOGGEDINBENEFID = loggedInUser.getBeneficiaryId();
        requestBody.TOKEN = loggedInUser.getToken();

        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<InquiryDetailModel>> c = apiInterface.getComplainDetail(requestBody);

        c.enqueue(new Callback<BaseResponse<InquiryDetailModel>>() {
            @Override
            public void onResponse(Call<BaseResponse<InquiryDetailModel>> call, Response<BaseResponse<InquiryDetailModel>> response) {
                // A successful HTTP status with null data also leaves the header and the cached
                // subject, date and status untouched.
                if (response.isSuccessful() && response.body().getData() != null) {
                    InquiryDetailModel detailModel = response.body().getData();
                    subject = detailModel.getSUBJECT();
                    creationDate = detailModel.getCREATIONDATE();
                    complaintStatus = detailModel.getSTATUS();
                    // The id is shown with a leading hash, so an id of 123 appears as "#123".
                    inquiryNumber.setText("#" + detailModel.getCOMPLAINID());
                    statusText.setText(detailModel.getSTATUSDESC());
                    description.setText(detailModel.getDESCRIPTION());

                    txtInquirySubject.setText(subject);
                    // Reparses the server timestamp into day/month/year with a 12-hour clock, so a
                    // time of 14:05:09 is shown as 02:05:09 PM.
                    txtInquiryDate.setText(Utils.convertDate(creationDate, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy hh:mm:ss a"));
                    // Status 5 is the value UpdateInquiry sends. For such an item the close button
                    // is greyed out and disabled, so the update cannot be sent again.
                    if (complaintStatus == 5) {
                        btnCloseInquiry.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_radios_selected_light));
                        btnCloseInquiry.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<InquiryDetailModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Runs once from onCreate and again after every successful reply. Each run builds a new
     * adapter, which replaces the previous list.
     */
    private void getComplainThread() {
        showProgressDialog();
        InquiryBody requestBody = new InquiryBody();
        requestBody.COMPLAINID = complaintId;
        requestBody.PCOMPLAINID = complaintId;
        requestBody.CREATEDBY = beneficiriesList.BENEFICIARIES.get(0).getNAME();
        requestBody.LOGGEDINBENEFID = loggedInUser.getBeneficiaryId();
        requestBody.TOKEN = loggedInUser.getToken();


        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse<ArrayList<InquiryDetailModel>>> c = apiInterface.getComplainThread(requestBody);

        c.enqueue(new Callback<BaseResponse<ArrayList<InquiryDetailModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<ArrayList<InquiryDetailModel>>> call, Response<BaseResponse<ArrayList<InquiryDetailModel>>> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    List<InquiryDetailModel> complainList = response.body().getData();
                    // When data is null, the RecyclerView keeps whatever adapter it already had,
                    // or stays empty on the first load.
                    if (complainList != null) {
                        rvInquiryDetail.setLayoutManager(new LinearLayoutManager(InquiryDetailActivity.this));
                        rvInquiryDetail.setAdapter(new InquiryDetailAdapter(complainList, InquiryDetailActivity.this));
                    }
                }
                // Dismisses the dialog whether or not the server reported success.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<BaseResponse<ArrayList<InquiryDetailModel>>> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * A null body means createRequest has already shown an error, so nothing is sent and no dialog
     * is opened.
     */
    private void addCommentReply(InquiryBody body) {
        if (body == null)
            return;
        showProgressDialog();
        APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
        Call<BaseResponse> c = apiInterface.complainReply(body);

        c.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.body() != null && response.body().getSuccess() == 1) {
                    dismissProgressDialog();
                    // Clears the input and reloads the thread so the new reply appears.
                    updateView();
                } else {
                    dismissProgressDialog();
                    openErrorDialog(response.body() != null ? response.body().getMessage() : getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                openErrorDialog(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds a reply from the comment field, the cached detail values and the attachment at
     * filePath. It returns null only when encoding the attachment throws.
     */
    private InquiryBody createRequest() {
        InquiryBody requestBody = new InquiryBody();
        requestBody.BENEFICIARYID = loggedInUser.getBeneficiaryId();
        requestBody.LOGGEDINBENEFID = loggedInUser.getBeneficiaryId();
        requestBody.TOKEN = loggedInUser.getToken();
        // This is the no-attachment case, set initially and after removal or a successful reply.
        if (filePath.equals("")) {
            requestBody.ATTACHMENT = "";
            requestBody.ATTACHMENT_CONTENT = "";
        } else {
            try {
                // The attachment name is the label set in onActivityResult. If encodeImage
                // throws, the user is told and no request is built.
                requestBody.ATTACHMENT = txtAttachmentName.getText().toString();
                requestBody.ATTACHMENT_CONTENT = encodeImage(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                openErrorDialog(getString(R.string.something_went_wrong));
                return null;
            }
        }
        // The sender fields all come from beneficiary entry 0.
        requestBody.CREATED_BY = beneficiriesList.BENEFICIARIES.get(0).EMAIL;
        requestBody.COM_SOURCE = 2;
        requestBody.COM_TYPE = INQUIRY_TYPE;
        requestBody.MN_SENDERNAME = beneficiriesList.BENEFICIARIES.get(0).MEMBERNAME;
        requestBody.MN_SENDERPAYER = beneficiriesList.BENEFICIARIES.get(0).getPAYERNAME();
        requestBody.MN_SENDERPHONE = beneficiriesList.BENEFICIARIES.get(0).MOBILENO;
        requestBody.MN_SENDEREMAIL = beneficiriesList.BENEFICIARIES.get(0).EMAIL;
        requestBody.ML_IPADDRESS = "";
        // Echoes the status last loaded by getComplainDetail, which stays 0 if that call never
        // succeeded.
        requestBody.STATUS = complaintStatus;
        requestBody.ISREPLY = 0;
        requestBody.SUBJECT = subject;
        requestBody.DESCRIPTION = edtComment.getText().toString();
        requestBody.PCOMPLAINID = complaintId;
        // The existing complaint id goes in PCOMPLAINID, and COMPLAINID is sent as "0".
        requestBody.COMPLAINID = "0";

        return requestBody;
    }

    /**
     * Resets both the text and the attachment so the next reply starts empty, then reloads the
     * thread to show what was just posted.
     */
    private void clearCommentAndReloadList() {
        edtComment.setText("");
        getComplainThread();
        filePath = "";
        llInquiryAttachment.setVisibility(View.GONE);
    }

    /**
     * Activity.runOnUiThread runs the reset at once when called on the main thread and otherwise
     * posts it there.
     */
    private void updateView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearCommentAndReloadList();
            }
        });
    }

    @Override
    public void downloadImageString(String pdfString, String title) {
        // An empty address is ignored, so nothing is stored and no download starts.
        if(pdfString.isEmpty())
            return;
        try {
            URL url = new URL(pdfString);
            // The seven-argument URI constructor quotes characters that are illegal in a URI, so a
            // space in the path becomes %20 before DownloadManager parses it. Parse errors are
            // only printed, and no download starts.
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            // Title and address are kept in fields so that REQUEST_DOWNLOAD_CODE in
            // onRequestPermissionsResult can start the same download once permission has been
            // granted.
            this.title = title;
            this.strUri = uri.toString();
            downloadAttachment(this.title,this.strUri);

        } catch (URISyntaxException | MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestcode, int resultcode,
                                 Intent imagereturnintent) {
        // Two request codes are handled, and results that were cancelled or carry other codes are
        // ignored.
        super.onActivityResult(requestcode, resultcode, imagereturnintent);

        if (requestcode == CHOOSE_FOLDER_REQUEST && resultcode == Activity.RESULT_OK) {
            // Stores true through the setter paired with the isStoragePermision check, then opens
            // the file picker straight away under PICK_IMAGE_ID.
            Utils.setStoragePermision(this, true);
            try {
                Intent chooseImageIntent = ImagePicker.getPickPDFFilesIntent(this);
                startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestcode == PICK_IMAGE_ID && resultcode == Activity.RESULT_OK) {
            File imageFile = null;
            try {
                // Uses the camera's temp file. If getImageTemp throws, imageFile stays null.
                imageFile = ImagePicker.getImageTemp(InquiryDetailActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Uri fileFinalUri = null;
            final boolean isCamera;
            // A camera capture returns no data URI, so a missing intent or missing data is treated
            // as a camera result and the temp file is used.
            if (imagereturnintent == null || imagereturnintent.getData() == null) {
                isCamera = true;
            } else {
                isCamera = false;
            }

            if (isCamera) {
                fileFinalUri = Uri.fromFile(imageFile);
            } else {
                fileFinalUri = imagereturnintent.getData();
            }

            // Applies on API 30 and above. Any exception from taking the persistable grant is
            // printed and the attach goes on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try {
                    getContentResolver().takePersistableUriPermission(fileFinalUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            File selectedFile = fileUtils.getFile(fileFinalUri);
            // Integer division rounds down. 10,240,999 bytes gives 10000 KB and is accepted, while
            // 10,241,024 bytes gives 10001 KB and only shows the size toast, leaving filePath
            // unchanged.
            long fileSizeInKB = selectedFile.length() / 1024;
            if (fileSizeInKB <= 10000) {
                txtAttachmentName.setText(selectedFile.getName());
                filePath = selectedFile.getAbsolutePath();
                llInquiryAttachment.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(this, R.string.max_10_mb_allowed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hold the last requested download so that a later permission grant can repeat it.
     */
    public String title, strUri;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles two request codes: the read grant, which rebuilds the chooser, and
        // REQUEST_DOWNLOAD_CODE, which retries the saved download.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chooser is rebuilt here once the read-permission request is granted; a denial shows
        // nothing.
        if (requestCode == READ_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.select_from_files)};
            AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(InquiryDetailActivity.this);
            alertdialogbuilder.setTitle(R.string.add_file);
            alertdialogbuilder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent chooseImageIntent = null;
                    if (options[which].equals(getString(R.string.take_photo))) {
                        try {
                            chooseImageIntent = ImagePicker.getCameraIntent(getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (options[which].equals(getString(R.string.choose_gallery))) {
                        try {
                            chooseImageIntent = ImagePicker.getPickImageGaleryIntent(getApplicationContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (Utils.isStoragePermision(InquiryDetailActivity.this)) {
                            try {
                                chooseImageIntent = ImagePicker.getPickPDFFilesIntent(InquiryDetailActivity.this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent volumes = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            try {
                                startActivityForResult(volumes, CHOOSE_FOLDER_REQUEST);
                            } catch (ActivityNotFoundException ex) {
                                // No folder picker available, pick the file directly
                                try {
                                    chooseImageIntent = ImagePicker.getPickPDFFilesIntent(InquiryDetailActivity.this);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (chooseImageIntent != null) {
                        startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                    }
                }
            });
            alertdialogbuilder.show();
        } else if (requestCode == REQUEST_DOWNLOAD_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the title and strUri saved by downloadImageString, so only the most recent
                // download request is retried.
                downloadAttachment(title, strUri);
            }
        }
    }

    /**
     * Returns without downloading while checkDownloadPermission is false. A grant under
     * REQUEST_DOWNLOAD_CODE later calls this again with the saved values.
     */
    private void downloadAttachment(String subTitle, String pdfString) {
        if (!checkDownloadPermission())
            return;
        Uri downloadUri;
        // Creates a folder named after the app at the external storage root if it is missing,
        // although the request below writes into the public Downloads directory.
        File pdfFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + getString(R.string.app_name));
        if (!pdfFile.exists()) {
            pdfFile.mkdirs();
        }

        String pdfUrl = pdfString;
        downloadUri = Uri.parse(pdfUrl);

        // Builds a DownloadManager request for the parsed address.
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Allows Wi-Fi, mobile data and roaming, and keeps the notification visible during and
        // after the transfer. subTitle is both the label and the file name, so a title of
        // "report.pdf" is saved as Downloads/report.pdf.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(true)
                .setTitle(subTitle)
                .setDescription(subTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, subTitle);

        // The returned download id is not kept. DownloadManager carries out the transfer on its
        // own, outside this activity.
        downloadManager.enqueue(request);
    }

}
