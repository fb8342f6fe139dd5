/*
 * Runs the attachment step of a reimbursement claim. The user picks a camera photo, a gallery
 * image or a document, and each result becomes an Attachment with encoded content, shown in a
 * RecyclerView. Next then hands the list to the host through childListener. Picking starts from
 * tvSelectFile, or from onRequestPermissionsResult after a storage grant, and results come back to
 * onActivityResult. attachmentList is shared by the adapter, the removal dialog and both Next
 * paths, and totalFileSize keeps the summed kilobytes so new files can be refused near 10000 KB.
 */
package com.elmemex.myapp.ui.myclaims.addNewReimbersment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.FileUtils;
import com.elmemex.myapp.Utilities.ImagePicker;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.chnronicdrugs.Attachment;
import com.elmemex.myapp.ui.base.BaseFragment;
import com.elmemex.myapp.ui.cmp.chronicdrugs.DismissClickListener;
import com.elmemex.myapp.ui.myclaims.adapters.AttachmentAdapter;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AttachmentFragment extends BaseFragment implements AttachmentAdapter.AttachmentClickListener {

    public RecyclerView rvAttachment;
    public ImageView tvNext;
    public ImageView tvPrev;
    /**
     * The same list object is given to the adapter and to reimburseClaimData, so every add or
     * remove here must be followed by notifyDataSetChanged for the view to match.
     */
    public List<Attachment> attachmentList = new ArrayList<>();
    public FileUtils fileUtils;
    public LinearLayout llStepAttachment;
    public ReimburseClaimData reimburseClaimData;
    public boolean isFromClarification;
    public RelativeLayout tvSelectFile;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Running total in kilobytes (file length / 1024) of the listed attachments; removal subtracts
     * each Attachment's fileSize, which is stored in the same unit.
     */
    private Long totalFileSize = 0L;
    /**
     * String forms of the IDs from setSubmissionData. They stay null until that method is called,
     * and the clarification Next handler parses them.
     */
    private String claimId;
    private String batchId;

    /**
     * The listener goes to BaseFragment, and Next and Prev report through childListener.
     * isFromClarification switches Next from the normal wizard step to a submit that also fills
     * the IDs and the token.
     */
    @SuppressLint("ValidFragment")
    public AttachmentFragment(ChildNavigationListener navigationListener,
                              ReimburseClaimData reimburseClaimData,
                              boolean isFromClarification) {
        super(navigationListener);
        this.reimburseClaimData = reimburseClaimData;
        this.isFromClarification = isFromClarification;
    }

    public View rootView;
    private TextView nextTv;

    /**
     * Leaves reimburseClaimData null and isFromClarification false.
     */
    public AttachmentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment framework adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_attachments, container, false);


        rvAttachment = rootView.findViewById(R.id.rv_attachment);
        tvPrev = rootView.findViewById(R.id.tv_prev);
        tvNext = rootView.findViewById(R.id.tv_next);
        llStepAttachment = rootView.findViewById(R.id.ll_step_attachment);
        tvSelectFile = rootView.findViewById(R.id.tv_select_file);
        nextTv = rootView.findViewById(R.id.nextTv);
        tvSelectFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The options dialog is shown only when checkForStoragePermission() returns true.
                // READ_REQUEST_CODE in onRequestPermissionsResult shows an equivalent dialog.
                if (checkForStoragePermission()) {

                    final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_gallery), getString(R.string.select_from_files)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.add_file);
                    builder.setItems(options, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            Intent intent = null;
                            // Choices are matched by comparing against the same localized strings
                            // used to build the options array, so both must stay in step.
                            if (options[item].equals(getString(R.string.take_photo))) {
                                try {
                                    intent = ImagePicker.getCameraIntent(getContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (options[item].equals(getString(R.string.choose_gallery))) {
                                try {
                                    intent = ImagePicker.getPickImageGaleryIntent(getContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (!Utils.isStoragePermision(requireContext())) {
                                Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                                try {
                                    startActivityForResult(intent1, CHOOSE_FOLDER_REQUEST);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        intent = ImagePicker.getPickPDFFilesIntent(getContext());
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    intent = ImagePicker.getPickPDFFilesIntent(getContext());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (intent != null) {
                                // All pickers report back under PICK_IMAGE_ID. onActivityResult
                                // turns that result into an attachment.
                                startActivityForResult(intent, PICK_IMAGE_ID);
                            }
                        }
                    });
                    builder.show();

                }
            }
        });

        tvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prev moves the host back to step 1 only in the normal flow; in clarification
                // mode it does nothing.
                if (!isFromClarification) {
                    childListener.onPrevChange(1);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In clarification mode Next fills reimburseClaimData with the attachments, the
                // IDs and the token from the saved login, and hands it to the host to send.
                if (!isFromClarification) {
                    onNextClick();
                } else {
                    // Same empty-list guard as onNextClick: at least one attachment is required
                    // before moving on.
                    if (attachmentList.size() == 0) {
                        openErrorDialog(getString(R.string.upload_attachment), getActivity());
                    } else {
                        UserRegisterLoginModel loginModel = new SavePrefs<>(getActivity(), UserRegisterLoginModel.class).load();
                        // Integer.parseInt throws NumberFormatException for a non-numeric string,
                        // including when setSubmissionData was never called or was given null,
                        // because that stores "null".
                        reimburseClaimData.BATCHID = Integer.parseInt(getBatchId(AttachmentFragment.this));
                        reimburseClaimData.BENEFICIARYID = Integer.parseInt(loginModel.getBeneficiaryId());
                        reimburseClaimData.LOGGEDINBENEFID = Integer.parseInt(loginModel.getBeneficiaryId());
                        reimburseClaimData.CLAIMID = Integer.parseInt(getClaimId(AttachmentFragment.this));
                        reimburseClaimData.setAttachmentList(attachmentList);
                        reimburseClaimData.setTOKEN(loginModel.getToken());
                        reimburseClaimData.setSPROVIDERID(Integer.parseInt(Utils.getSPROVIDERId(getActivity())));
                        childListener.onNextChange(3);
                    }


                }


            }
        });

        // Builds the adapter and FileUtils. onViewCreated calls initView again, which makes a new
        // adapter over the same attachmentList.
        initView();

        return rootView;
    }

    /**
     * Has the (dialog, id) shape of DialogInterface.OnClickListener and only closes the dialog.
     */
    public static void dismissDialog2(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Normal-flow Next: stores the list on the shared claim object and asks the host for step 3,
     * or shows an error dialog if nothing is attached.
     */
    private void onNextClick() {
        {
            if (attachmentList.size() == 0) {
                openErrorDialog(getString(R.string.upload_attachment), getActivity());
            } else {
                reimburseClaimData.setAttachmentList(attachmentList);
                childListener.onNextChange(3);
            }
        }
    }

    /**
     * Asks before removing the item at position; the dialog cannot be cancelled, so the user must
     * answer yes or no.
     */
    private void openConformationDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.remove_attachment_msg);
        String string = getString(R.string.app_name);
        builder.setTitle(string);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_yes), (dialogInter, i) -> {
            dialogInter.dismiss();
            // The size is read before the removal, because afterwards get(position) would return
            // the next item or go out of bounds.
            totalFileSize -= attachmentList.get(position).fileSize;
            attachmentList.remove(position);
            attachmentAdapter.notifyDataSetChanged();
        });
        builder.setNegativeButton(getString(R.string.str_no), new DismissClickListener(1));
        builder.create().show();
    }

    @Override
    public void initView() {
        attachmentAdapter = new AttachmentAdapter(attachmentList, this);
        rvAttachment.setHasFixedSize(false);
        rvAttachment.setNestedScrollingEnabled(false);
        rvAttachment.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAttachment.setAdapter(attachmentAdapter);

        fileUtils = new FileUtils(getActivity());

        // In clarification mode the step layout is shown and the Next label changes to the submit
        // text.
        if (isFromClarification) {
            llStepAttachment.setVisibility(View.VISIBLE);
            nextTv.setText(getString(R.string.submit_cap));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs only when the READ_REQUEST_CODE request was granted. The labels here are literal
        // English text compared against themselves. Unlike the tvSelectFile dialog, Select from
        // files always goes through the folder chooser first, without checking the stored flag.
        if (requestCode == READ_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Select from files"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add File!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    Intent intent = null;
                    if (options[item].equals("Take Photo")) {
                        try {
                            intent = ImagePicker.getCameraIntent(getContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (options[item].equals("Choose from Gallery")) {
                        try {
                            intent = ImagePicker.getPickImageGaleryIntent(getContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent1 = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        try {
                            startActivityForResult(intent1, CHOOSE_FOLDER_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            try {
                                intent = ImagePicker.getPickPDFFilesIntent(getContext());
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    if (intent != null) {
                        startActivityForResult(intent, PICK_IMAGE_ID);
                    }
                }
            });
            builder.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chosen folder sets the stored storage flag, so later Select from files choices skip
        // the folder step, and then the file picker opens under PICK_IMAGE_ID.
        if (requestCode == CHOOSE_FOLDER_REQUEST && resultCode == Activity.RESULT_OK) {
            Utils.setStoragePermision(requireContext(), true);
            try {
                startActivityForResult(ImagePicker.getPickPDFFilesIntent(getContext()), PICK_IMAGE_ID);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PICK_IMAGE_ID && resultCode == Activity.RESULT_OK) {
            File file = null;
            // A result without data or without a data URI is treated as a camera capture, whose
            // photo is read from ImagePicker's temp file.
            boolean isCamera = (data != null && data.getData() != null) ? false : true;
            Uri selectedImageUri;
            if (isCamera) {
                try {
                    file = ImagePicker.getImageTemp(getActivity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                selectedImageUri = Uri.fromFile(file);
            } else {
                selectedImageUri = data.getData();
            }

            // Only above Android 10 (API 30 and later). Any failure to take a persistable read
            // grant, for example on a file URI, is printed and the pick goes on.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                try {
                    requireActivity().getContentResolver().takePersistableUriPermission(selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            File file1 = fileUtils.getFile(selectedImageUri);
            long size = 0;
            // Checked before the new file is read: a total already at 10000 KB or more refuses any
            // further file.
            if (totalFileSize >= 10000) {
                Toast.makeText(getActivity(), R.string.total_size_10_mb_allowed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (file1 == null) return;
            size = file1.length();
            // Integer division to kilobytes; for example a 3,500,000-byte file gives 3417 KB, and
            // a single file over 10000 KB is refused.
            size = size / 1024;
            if(size > 10000){
                Toast.makeText(getActivity(), R.string.max_10_mb_allowed, Toast.LENGTH_SHORT).show();
                return;
            }
            totalFileSize = totalFileSize + size;
            // Example: a total of 7000 plus 3417 gives 10417, which is at least 10000. The same
            // 3417 is subtracted back, so the total returns to 7000 and the file is refused.
            if (totalFileSize >= 10000) {
                totalFileSize = totalFileSize - file1.length() / 1024;
                Toast.makeText(getActivity(), R.string.max_10_mb_allowed, Toast.LENGTH_SHORT).show();
                return;
            }

            // The name and path come from the resolved file, while the content is encoded from the
            // URI, because the URI is what the picker granted access to.
            Attachment attachment = new Attachment(file1.getName(), file1.getAbsolutePath(), null);
            try {
                attachment.setATTACHMENTFILE_CONTENT(encodeImage1(selectedImageUri));
                attachment.fileSize = size;
                attachmentList.add(attachment);
                attachmentAdapter.notifyDataSetChanged();
            } catch (IOException e) {
                // If encoding fails, the attachment is not added and its size is taken back out of
                // the total.
                totalFileSize = totalFileSize - size;
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onClose(int position) {
        openConformationDialog(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /** The claim a clarification's attachments are for (the host gives it, as to its other fragments). */
    public void setSubmissionData(Integer batchId, Integer claimId) {
        // String concatenation turns a null Integer into "null" rather than leaving the field
        // null.
        this.batchId = "" + batchId;
        this.claimId = "" + claimId;
    }

    /**
     * Static accessors for the private IDs, read by the clarification Next handler before parsing.
     */
    public static String getClaimId(AttachmentFragment attachmentFragment) {
        return attachmentFragment.claimId;
    }
    public static String getBatchId(AttachmentFragment attachmentFragment) {
        return attachmentFragment.batchId;
    }
}
