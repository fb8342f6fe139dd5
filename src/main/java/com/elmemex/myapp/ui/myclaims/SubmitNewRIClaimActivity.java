/*
 * Runs a five-step reimbursement claim form inside a pager the user cannot swipe, above which a
 * row of numbered circles, labels and four connecting lines shows progress. All five step
 * fragments are built once with this activity and one shared ReimburseClaimData, so every step
 * reads and fills the same claim object. Moves between steps arrive through onNextChange and
 * onPrevChange, which redraw the indicator and set the pager page. Moving forward to position 5,
 * one past the last page, opens a success dialog instead of a page. The activity then closes with
 * an Intent extra "selectionType" whose value tells the caller what the user chose next.
 */
package com.elmemex.myapp.ui.myclaims;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.BaseDrawerActivity;
import com.elmemex.myapp.interfaces.ChildNavigationListener;
import com.elmemex.myapp.ui.myclaims.adapters.ReimbersmentPagerAdapter;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.AttachmentFragment;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.BeneficiaryFragment;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.LocationFragment;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.PaymentsFragment;
import com.elmemex.myapp.ui.myclaims.addNewReimbersment.SubmissionFragment;
import com.elmemex.myapp.ui.myclaims.models.ReimburseClaimData;
import com.elmemex.myapp.views.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChildNavigationListener so that it can be handed to each step as the receiver of its
 * navigation and bank calls.
 */
public class SubmitNewRIClaimActivity extends BaseDrawerActivity implements ChildNavigationListener {

    /**
     * Holds the five steps in setPages order. Its page index is the same position number that
     * onNextChange and onPrevChange receive, so the two must stay in step.
     */
    public NonSwipeableViewPager viewPagerReimbursement;
    /**
     * Step circles in page order, 0 to 4. A reached step gets the circle_selected background and
     * white text. Any other step gets circle_unselected and the button text color.
     */
    public TextView ivBeneficiary, ivLocation, ivAttachments, ivPayments, ivSubmission;
    /**
     * Labels under the circles, in the same order. A reached step's label turns black; the others
     * use the button text color.
     */
    public AppCompatTextView tvBeneficiary, tvLocation, tvAttachments, tvPayments, tvSubmission;
    /**
     * Connectors between the circles. line1 is highlighted from step 0 on, and each later step
     * lights one more, up to all four at step 3.
     */
    public View line1, line2, line3, line4;
    /**
     * The step fields keep references to the pages so that onNextChange can call into the payments
     * and submission steps directly.
     */
    public BeneficiaryFragment beneficiaryFragment;
    public AttachmentFragment attachmentFragment;
    public LocationFragment locationFragment;
    public PaymentsFragment paymentsFragment;
    public SubmissionFragment submissionFragment;
    /**
     * The one claim object for the whole form, created with the activity and given to every step
     * at construction, so changes made in one step are seen by the others.
     */
    public ReimburseClaimData reimburseClaimData = new ReimburseClaimData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps get the claim data and this listener only through their constructors, so the
        // framework must not bring old ones back after a rotation or process restore.
        super.onCreate(null);
        setContentView(R.layout.activity_submit_new_riclaim);
        setWhiteHeader(true);
        // Closing from the header finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and no selectionType extra.
        getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getWhiteHeaderTitle().setText(getString(R.string.reimbursment));
        // Runs after setContentView because it looks up the step views and the pager in that
        // layout.
        initView();
    }

    /**
     * Binds the indicator views, prepares the claim and attaches the pager. Both navigation
     * methods use every circle, label and line with no null checks, so this must run before any
     * step can navigate.
     */
    private void initView() {
        viewPagerReimbursement = findViewById(R.id.view_pager_reimbersment);
        ivBeneficiary = findViewById(R.id.iv_benificiary);
        ivLocation = findViewById(R.id.iv_location);
        ivAttachments = findViewById(R.id.iv_attachments);
        ivPayments = findViewById(R.id.iv_payments);
        ivSubmission = findViewById(R.id.iv_submission);
        tvBeneficiary = findViewById(R.id.tv_benificiary);
        tvLocation = findViewById(R.id.tv_location);
        tvAttachments = findViewById(R.id.tv_attachments);
        tvPayments = findViewById(R.id.tv_payments);
        tvSubmission = findViewById(R.id.tv_submission);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        // Copies ALWWT from the controller model into the claim before the steps are created and
        // given this object.
        reimburseClaimData.setALWWT(Utils.getControllerModel(SubmitNewRIClaimActivity.this).getALWWT());
        // The adapter receives the pages in setPages order, which fixes the index of each step.
        ReimbersmentPagerAdapter reimbersmentPagerAdapter = new ReimbersmentPagerAdapter(getSupportFragmentManager(),
                setPages());
        viewPagerReimbursement.setAdapter(reimbersmentPagerAdapter);
        // The form starts over after a rotation or process restore, so the pager does not keep
        // its page either.
        viewPagerReimbursement.setSaveEnabled(false);
        // The farthest page from any position is at most 4 away, so a limit of 5 keeps all five
        // steps alive. Their views and entered values therefore survive while the user moves back
        // and forth.
        viewPagerReimbursement.setOffscreenPageLimit(5);
        // Only onPageSelected does any work; the other two callbacks are empty because the
        // interface requires them.
        viewPagerReimbursement.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 3 is the payments step. Its initView runs again every time that page is
                // selected, not only when the fragment is first created.
                if(position==3) {
                    // The type check before the cast means that a different page order skips the
                    // call rather than throwing ClassCastException.
                    if(reimbersmentPagerAdapter.getItem(position) instanceof PaymentsFragment){
                        ((PaymentsFragment)  reimbersmentPagerAdapter.getItem(position)).initView();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the steps in page order: 0 beneficiary, 1 location, 2 attachments, 3 payments, 4
     * submission. Each step gets this activity and the same claim object, and each is also kept in
     * a field. Calling this again would point the fields at new steps that the existing adapter
     * does not show.
     */
    private List<Fragment> setPages() {
        List<Fragment> pages = new ArrayList<>();
        beneficiaryFragment = new BeneficiaryFragment(this, reimburseClaimData);
        locationFragment = new LocationFragment(this, reimburseClaimData);
        attachmentFragment = new AttachmentFragment(this, reimburseClaimData, false);
        paymentsFragment = new PaymentsFragment(this, reimburseClaimData);
        submissionFragment = new SubmissionFragment(this, reimburseClaimData);
        pages.add(beneficiaryFragment);
        pages.add(locationFragment);
        pages.add(attachmentFragment);
        pages.add(paymentsFragment);
        pages.add(submissionFragment);
        return pages;
    }

    /**
     * Redraws the indicator for moving forward to the given step, then shows that page. Steps 0
     * through position are marked as reached. For example, position 2 selects beneficiary,
     * location and attachments, highlights line1 to line3 and leaves line4 normal; positions 3 and
     * 4 highlight all four lines. Position 5 shows the success dialog. Any value outside 0 to 5
     * only leaves the indicator reset.
     */
    @Override
    public void onNextChange(int position) {
        // Everything is reset to the unselected look first, so that only the steps marked in the
        // switch below end up selected, whatever the previous position was.
        ivBeneficiary.setBackgroundResource(R.drawable.circle_unselected);
        ivLocation.setBackgroundResource(R.drawable.circle_unselected);
        ivAttachments.setBackgroundResource(R.drawable.circle_unselected);
        ivPayments.setBackgroundResource(R.drawable.circle_unselected);
        ivSubmission.setBackgroundResource(R.drawable.circle_unselected);
        ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line4.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        switch (position) {
            case 0:
                // Position 0: only the first circle is reached, yet line1 is already highlighted.
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(0);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 1:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(1);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 2:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(2);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 3:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setBackgroundResource(R.drawable.circle_selected);
                ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                // Bank accounts are fetched again only when the claim reports a changed country
                // selection. The fetch is started before the pager moves to the payments page.
                if (reimburseClaimData.isCountrySelectionChange())
                    paymentsFragment.getMemberBankAccounts();
                // If this changes the page, the page listener also runs the payments step's
                // initView.
                viewPagerReimbursement.setCurrentItem(3);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line4.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 4:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setBackgroundResource(R.drawable.circle_selected);
                ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivSubmission.setBackgroundResource(R.drawable.circle_selected);
                ivSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                // The submission step is filled from the shared claim just before its page
                // appears, so it is refreshed on every forward move to step 4.
                submissionFragment.setSubmissionData();
                viewPagerReimbursement.setCurrentItem(4);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line4.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 5:
                // No page is set here. Because the reset above has already run, every step shows
                // as unselected behind the dialog.
                successPopUp();
                break;
        }

    }

    /**
     * Redraws the indicator for moving back to the given step and shows that page, using the same
     * reset and marking as onNextChange for positions 0 to 3. Unlike onNextChange, it does not
     * reload bank accounts or refresh submission data, and it has no case for position 5.
     */
    @Override
    public void onPrevChange(int position) {
        // As in onNextChange, all steps are cleared first so that only the steps up to the target
        // are marked again below.
        ivBeneficiary.setBackgroundResource(R.drawable.circle_unselected);
        ivLocation.setBackgroundResource(R.drawable.circle_unselected);
        ivAttachments.setBackgroundResource(R.drawable.circle_unselected);
        ivPayments.setBackgroundResource(R.drawable.circle_unselected);
        ivSubmission.setBackgroundResource(R.drawable.circle_unselected);
        ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        ivSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        tvSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.buttton_text_color));
        line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        line4.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.linecolorNormal));
        switch (position) {
            case 0:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(0);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 1:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(1);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 2:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(2);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 3:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setBackgroundResource(R.drawable.circle_selected);
                tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                // Returning to payments still runs initView through the page listener when the
                // page changes, but the country-based bank account reload does not happen on this
                // path.
                viewPagerReimbursement.setCurrentItem(3);
                line1.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line2.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line3.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                line4.setBackgroundColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.circleSelectedColor));
                break;
            case 4:
                ivBeneficiary.setBackgroundResource(R.drawable.circle_selected);
                ivBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvBeneficiary.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivLocation.setBackgroundResource(R.drawable.circle_selected);
                ivLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvLocation.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivAttachments.setBackgroundResource(R.drawable.circle_selected);
                ivAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                tvAttachments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setBackgroundResource(R.drawable.circle_selected);
                tvPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                ivPayments.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                ivSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.white));
                ivSubmission.setBackgroundResource(R.drawable.circle_selected);
                tvSubmission.setTextColor(ContextCompat.getColor(SubmitNewRIClaimActivity.this, R.color.black));
                viewPagerReimbursement.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void onBankClick() {
        Intent intent = new Intent();
        // The selectionType values returned by this activity are: 0 popup closed, 1 submit another
        // claim, 2 claim history and 3 bank.
        intent.putExtra("selectionType", 3);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the success dialog. Each of its three controls dismisses it and finishes the activity
     * with RESULT_OK and its own selectionType.
     */
    private void successPopUp() {
        Dialog alertdialog = new Dialog(SubmitNewRIClaimActivity.this);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.setContentView(R.layout.layout_claim_submited);
        // Back presses and taps outside do not dismiss the dialog, so the activity ends only
        // through one of the three controls below.
        alertdialog.setCancelable(false);
        // The transparent window background means only the layout's own drawing shows, without the
        // default dialog frame.
        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertdialog.show();
        // These views are looked up in the dialog's content, not in the activity's layout.
        CardView submitNewClaim = alertdialog.findViewById(R.id.bt_submit_new_claim);
        CardView claimHistry = alertdialog.findViewById(R.id.bt_claim_history);
        ImageView close = alertdialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so that its window does not outlive the
                // activity.
                alertdialog.dismiss();
                Intent intent = new Intent();
                // 0 means the user closed the popup without choosing either option.
                intent.putExtra("selectionType", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        submitNewClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                Intent intent = new Intent();
                // 1 means the user asked to submit another claim.
                intent.putExtra("selectionType", 1);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        claimHistry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.dismiss();
                Intent intent = new Intent();
                // 2 means the user asked to see claim history.
                intent.putExtra("selectionType", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideInformationLayout();
    }
}
