/*
 * Shows a family member list and turns each row's buttons into actions chosen by the screen type
 * fixed at construction. getView inflates or reuses a row, caches its views in a ViewHolder, shows
 * the name, a reformatted date of birth, the relation and a Picasso-loaded photo, then binds click
 * listeners that branch on the screen type. Screen 2 starts an avatar activity for a result,
 * screen 1 opens a profile fragment through MainActivity or fetches a claim form, screen 4 fetches
 * utilization data, and any other screen fetches an eligibility code. Each fetch helper shows a
 * progress dialog, builds a ControllerBody from the provider id and the logged-in user's token and
 * beneficiary id, enqueues a Retrofit call, and dismisses the dialog in both callbacks.
 */
package com.elmemex.myapp.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.elmemex.myapp.R;
import com.elmemex.myapp.Utilities.SavePrefs;
import com.elmemex.myapp.Utilities.Utils;
import com.elmemex.myapp.activities.MainActivity;
import com.elmemex.myapp.activities.Neuron;
import com.elmemex.myapp.models.BaseResponse;
import com.elmemex.myapp.models.CodeModel;
import com.elmemex.myapp.models.ControllerBody;
import com.elmemex.myapp.models.FormAndFilesResponse;
import com.elmemex.myapp.models.MemberDataModel;
import com.elmemex.myapp.models.UserRegisterLoginModel;
import com.elmemex.myapp.models.responses.UtilizationModel;
import com.elmemex.myapp.retrofit.APIClient;
import com.elmemex.myapp.retrofit.APIInterface;
import com.elmemex.myapp.sensely.SenselyAvatarActivity;
import com.elmemex.myapp.ui.myfamily.ViewProfileFragment;
import com.elmemex.myapp.views.RoundedCornersTransform;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyAdapter extends BaseAdapter {
  /**
   * Used to inflate rows, build dialogs and start intents; it is typed as Activity because screen
   * 2 needs startActivityForResult.
   */
  private Activity context;
  /**
   * Starts empty, so getCount is 0 until setData runs; setData keeps the caller's list reference
   * and does not notify the view itself.
   */
  private ArrayList<MemberDataModel> data = new ArrayList<>();

  /**
   * Set only by the MainActivity constructor and null otherwise; the screen 1 profile click uses
   * it, so screen 1 needs that constructor.
   */
  private MainActivity activity;
  /**
   * Values 1, 2 and 4 each get their own button setup and actions; every other value gets the
   * eligibility-code layout.
   */
  private int ScreenType;

  public FamilyAdapter(Activity a, int screen_type) {
    context = a;
    ScreenType = screen_type;
  }

  public FamilyAdapter(MainActivity a, int screen_type) {
    activity = a;
    context = a;
    ScreenType = screen_type;
  }

  public void setData(ArrayList<MemberDataModel> data) {
    this.data = data;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public MemberDataModel getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // indexOf uses equals and returns the first match, so with distinct items the id equals the
    // position, but a duplicate of an earlier item gets the earlier index.
    return data.indexOf(getItem(position));
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.my_family, null);
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.fullname);
      holder.birth = (TextView) convertView.findViewById(R.id.dbirth);
      holder.relation = (TextView) convertView.findViewById(R.id.relative);
      holder.img = (ImageView) convertView.findViewById(R.id.famdp);
      holder.profile = (Button) convertView.findViewById(R.id.prof);
      holder.claimForm = convertView.findViewById(R.id.reimbform);
      holder.codeBtn = convertView.findViewById(R.id.codeBtn);

      holder.profilebtlayout = convertView.findViewById(R.id.profilebtlayout);

      holder.profile.setTypeface(Neuron.getFontsBold());
      holder.claimForm.setTypeface(Neuron.getFontsBold());
      holder.codeBtn.setTypeface(Neuron.getFontsBold());
      holder.relation.setTypeface(Neuron.getFontsRegular());
      holder.birth.setTypeface(Neuron.getFontsRegular());
      holder.name.setTypeface(Neuron.getFontsBold());

      // Button text and visibility are set only when a row is first inflated; reused rows keep
      // them, which holds because the screen type never changes for this adapter.
      if (ScreenType == 2) {
        holder.profile.setText(R.string.select);
        holder.claimForm.setText(R.string.prev_assesment);
      } else if (ScreenType == 1) {
        holder.profile.setText(R.string.view_profile);
        holder.claimForm.setText(R.string.reimbursment_form);

      } else if (ScreenType == 4) {
        holder.profile.setText(R.string.select);
        holder.claimForm.setVisibility(View.GONE);

      } else {
        // Hides the profile and claim buttons together and shows only the code button.
        holder.profilebtlayout.setVisibility(View.GONE);
        holder.codeBtn.setVisibility(View.VISIBLE);
      }

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // An exception from the DOB or the image only empties that field and is logged; for
    // example, a DOB shorter than 10 characters throws from substring. Any other exception
    // from here on skips the rest of this row's binding and is only logged.
    try {
      holder.name.setText(data.get(position).MEMBERNAME);

      // Cleared first so that a reused row shows an empty date, not the previous member's, when
      // parsing fails.
      holder.birth.setText("");
      try {
        // Only the first 10 characters are parsed, e.g. a DOB of "1990-05-17T00:00:00" becomes
        // "1990-05-17" and is shown as "17-May-1990", with the month name taken from the default
        // locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df_inp = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = df.parse(data.get(position).getDOB().substring(0, 10));
        String df_output = df_inp.format(date);
        holder.birth.setText(df_output);
      } catch (Exception e) {
        e.printStackTrace();
      }

      holder.relation.setText(data.get(position).getDEPENDENCYDESC());

      try {
        RequestCreator requestCreator = Picasso.get().load(data.get(position).PROFILEIMAGE);
        requestCreator.noFade();
        requestCreator.into(holder.img, null);
      } catch (Exception e) {
        // Cancelling the request and clearing the image keeps a reused row from showing the
        // previous member's photo or receiving its late load.
        Picasso.get().cancelRequest(holder.img);
        holder.img.setImageDrawable(null);
        e.printStackTrace();
      }

      // Listeners are rebound on every call because a reused row may now stand for a different
      // position; each one captures that position.
      holder.profile.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (ScreenType == 2) {
            // On screen 2, gender and beneficiary id are turned into strings by appending "", and
            // the DOB is passed as yyyy-MM-dd; a DOB that fails to parse starts no activity. The
            // result for request code 255 comes back to the host activity.
            try {
              SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
              Date date = df.parse(data.get(position).getDOB().substring(0, 10));
              Intent intent = new Intent(v.getContext(), SenselyAvatarActivity.class);
              intent.putExtra("GENDER", data.get(position).getGENDER() + "");
              intent.putExtra("DOB", df.format(date));
              intent.putExtra("BENEFICIARYID", data.get(position).getBENEFICIARYID() + "");

              context.startActivityForResult(intent, 255);
            } catch (Exception exception) {
              exception.printStackTrace();
            }
          } else if (ScreenType == 1) {
            // MainActivity handles navigation item 66 first, then the title and profile flag are
            // set before the fragment is added; add leaves the current fragment in
            // nav_host_fragment beneath the new one.
            activity.handleNavigationItemClick(66);
            MemberDataModel md = data.get(position);
            activity.isProfileScreen = true;
            activity.titleString = md.MEMBERNAME;
            FragmentTransaction ft = activity.fragmentManager.beginTransaction();
            ft.add(R.id.nav_host_fragment, new ViewProfileFragment(md), null);
            ft.commit();
          } else if (ScreenType == 4) {
            getUtilization("" + data.get(position).getBENEFICIARYID());
          } else {
            getCode("" + data.get(position).getBENEFICIARYID());
          }
        }
      });
      // The button is visible only on screens other than 1, 2 and 4, but the listener is bound on
      // every row.
      holder.codeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getCode("" + data.get(position).getBENEFICIARYID());
        }
      });
      holder.claimForm.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Screen 2 shows a coming-soon toast, screen 1 fetches the form only when the controller
          // model's ENBRIC is nonzero, and other screens do nothing here.
          if (ScreenType == 2) {
            Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_SHORT).show();
          } else if (ScreenType == 1) {
            if (Utils.getControllerModel(context).getENBRIC() != 0) {
              getMemberReimbursmentForm(position);
            } else {
              Toast.makeText(context, R.string.not_able_to_download_claim, Toast.LENGTH_SHORT)
                  .show();
            }
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
    return convertView;
  }

  /**
   * Requests the member's eligibility code and shows it in a popup; a missing body or data shows
   * nothing, and only the progress dialog closes.
   */
  private void getCode(String beneficiary_id) {
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage("Please wait.....");
    dialog.show();
    UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(context);
    ControllerBody controllerBody =
        new ControllerBody(Utils.getSPROVIDERId(context), beneficiary_id,
            userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
    APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
    Call<BaseResponse<CodeModel>> call = apiInterface.eligibilityCode(controllerBody);

    call.enqueue(new Callback<BaseResponse<CodeModel>>() {
      @Override
      public void onResponse(Call<BaseResponse<CodeModel>> call,
          Response<BaseResponse<CodeModel>> response) {
        if (response.body() != null && response.body().getData() != null) {
          viewCodeDialog(response.body().getData().ELIGCODE);
        }
        // Retrofit delivers these callbacks on the Android main thread, so dialogs can be shown
        // and dismissed here directly.
        dialog.dismiss();
      }

      @Override
      public void onFailure(Call<BaseResponse<CodeModel>> call, Throwable t) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Unlike the other fetches, this loads the logged-in user through SavePrefs. Only a body with
   * success 1, non-null data and a non-empty FILEURL opens anything; every other outcome just
   * closes the progress dialog.
   */
  private void getMemberReimbursmentForm(int position) {
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage("Please wait.....");
    dialog.show();

    String member_id = data.get(position).getBENEFICIARYID() + "";
    SavePrefs<UserRegisterLoginModel> savePrefs =
        new SavePrefs<>(context, UserRegisterLoginModel.class);
    UserRegisterLoginModel userRegisterLoginModel = savePrefs.load();
    ControllerBody controllerBody =
        new ControllerBody(Utils.getSPROVIDERId(context), member_id,
            userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
    APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
    Call<BaseResponse<FormAndFilesResponse>> call =
        apiInterface.getMemberReimbForm(controllerBody);
    call.enqueue(new Callback<BaseResponse<FormAndFilesResponse>>() {
      @Override
      public void onResponse(Call<BaseResponse<FormAndFilesResponse>> call,
          Response<BaseResponse<FormAndFilesResponse>> response) {
        if (response.body() != null && response.body().getSuccess() == 1) {
          if (response.body().getData() != null) {
            FormAndFilesResponse formAndFilesResponse = response.body().getData();
            String fileName = formAndFilesResponse.FILENAME;
            String fileUrl = formAndFilesResponse.FILEURL;

            if (fileUrl != null) {
              if (!fileUrl.equals("")) {
                // Open the claim form in an external viewer
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(formAndFilesResponse.FILEURL));
                context.startActivity(i);
              }
            }
          }
        }
        dialog.dismiss();
      }

      @Override
      public void onFailure(Call<BaseResponse<FormAndFilesResponse>> call, Throwable t) {
        dialog.dismiss();
      }
    });
  }

  /**
   * Fetches usage records for one member and has three outcomes: a non-empty list opens the list
   * popup, an empty list gives a "No data found" alert, and null data shows the server's message.
   */
  private void getUtilization(String beneficiaryID) {
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setMessage("Please wait.....");
    dialog.show();

    UserRegisterLoginModel userRegisterLoginModel = Utils.getLoggedInUser(context);
    ControllerBody controllerBody =
        new ControllerBody(Utils.getSPROVIDERId(context), beneficiaryID,
            userRegisterLoginModel.getToken(), null, userRegisterLoginModel.getBeneficiaryId());
    APIInterface apiInterface = APIClient.getClientV3().create(APIInterface.class);
    Call<BaseResponse<ArrayList<UtilizationModel>>> call =
        apiInterface.memberUtilization(controllerBody);
    call.enqueue(new Callback<BaseResponse<ArrayList<UtilizationModel>>>() {
      @Override
      public void onResponse(Call<BaseResponse<ArrayList<UtilizationModel>>> call,
          Response<BaseResponse<ArrayList<UtilizationModel>>> response) {
        if (response.body() == null) {
          // Dismissed here because the early return skips the dismissal at the end.
          dialog.dismiss();
          return;
        }
        if (response.body().getData() != null) {
          if (response.body().getData().size() > 0) {
            ArrayList<UtilizationModel> list = response.body().getData();
            viewUtilizationDialog(list);
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("No data found");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
              }
            });
            builder.show();
          }
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle("");
          builder.setMessage(response.body().getMessage());
          builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          });
          builder.show();
        }
        dialog.dismiss();
      }

      @Override
      public void onFailure(Call<BaseResponse<ArrayList<UtilizationModel>>> call, Throwable t) {
        dialog.dismiss();
      }
    });
  }

  /**
   * The popup is not cancelable, so only its close button dismisses it.
   */
  private void viewCodeDialog(String code) {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.code_popup);
    dialog.setCancelable(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();
    Button close = dialog.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    TextView codeMessage = dialog.findViewById(R.id.codeMessage);
    codeMessage.setTypeface(Neuron.getFontsSemiBold());
    // Each character becomes a space, the character and two spaces, e.g. "AB" gives " A   B  "; a
    // null code leaves the layout's own text.
    if (code != null) {
      // Space out every character of the code
      codeMessage.setText(code.replaceAll(".", " $0  "));
    }
  }

  /**
   * Shows the usage records in a non-cancelable popup whose list is backed by a
   * UtilizationAdapter; only the close image dismisses it.
   */
  private void viewUtilizationDialog(ArrayList<UtilizationModel> list) {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.utilization_code_popup);
    dialog.setCancelable(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();
    ImageView close = dialog.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    ListView listView = dialog.findViewById(R.id.listView);
    UtilizationAdapter utilizationAdapter = new UtilizationAdapter(context, list);
    listView.setAdapter(utilizationAdapter);
  }

  /**
   * Fills a non-cancelable profile popup from the member at the given position. One try block
   * covers all fields, so a failure such as a DOB shorter than 10 characters stops the filling,
   * and later fields keep the layout's defaults.
   */
  private void viewProfileDialog(int position) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.view_profilefamily);
    dialog.setCancelable(false);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();
    ImageView close = dialog.findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    ImageView img = dialog.findViewById(R.id.fampic);

    TextView famname = dialog.findViewById(R.id.famname);
    TextView fcardno = dialog.findViewById(R.id.fcardno);
    TextView fpof = dialog.findViewById(R.id.fpof);
    TextView netName = dialog.findViewById(R.id.networkName);
    TextView fdatebirth = dialog.findViewById(R.id.fdatebirth);
    TextView frelation = dialog.findViewById(R.id.frelation);
    TextView fmary = dialog.findViewById(R.id.fmary);
    TextView fnati = dialog.findViewById(R.id.fnati);

    famname.setTypeface(Neuron.getFontsRegular());
    fpof.setTypeface(Neuron.getFontsRegular());
    fcardno.setTypeface(Neuron.getFontsRegular());
    fdatebirth.setTypeface(Neuron.getFontsRegular());
    frelation.setTypeface(Neuron.getFontsRegular());
    fmary.setTypeface(Neuron.getFontsRegular());
    fnati.setTypeface(Neuron.getFontsRegular());

    try {
      RequestCreator requestCreator = Picasso.get().load(data.get(position).PROFILEIMAGE);
      requestCreator.transform(new RoundedCornersTransform());
      requestCreator.noFade();
      requestCreator.into(img, null);

      famname.setText(data.get(position).MEMBERNAME);
      fcardno.setText(data.get(position).getCARDNO());
      SimpleDateFormat df0 = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat df11 = new SimpleDateFormat("dd-MMM-yyyy");
      Date date = df0.parse(data.get(position).getDOB().substring(0, 10));
      String df = df11.format(date);
      fdatebirth.setText(df);
      frelation.setText(data.get(position).getDEPENDENCYDESC());

      // The shown label is the member's first name followed by the s_profile string.
      fpof.setText(
          data.get(position).getFIRSTNAME().concat(context.getString(R.string.s_profile)));

      // When the member has no network type name, the name is read from the "NetworkName" key of
      // the encrypted "Profile" preferences, defaulting to "- - - -".
      if (data.get(position).getNetworkTypeName().equals("")) {
        // Fall back to the network name kept in the encrypted profile preferences
        String netname = null;
        try {
          // getOrCreate returns the alias of the AES-256-GCM master key, which create below takes
          // as its key alias argument.
          netname = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        } catch (GeneralSecurityException | IOException e) {
          e.printStackTrace();
        }

        SharedPreferences encryptedPreferences = null;
        try {
          encryptedPreferences = EncryptedSharedPreferences.create("Profile", netname, context,
              EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
              EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {
          e.printStackTrace();
        }
        netName.setText(encryptedPreferences.getString("NetworkName", "- - - -"));
      } else {
        netName.setText(data.get(position).getNetworkTypeName());
      }

      fmary.setText(data.get(position).getMARITALSTATUSNAME());
      fnati.setText(data.get(position).getNATIONALITYDESC());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * One per inflated row, stored with setTag so reused rows skip the findViewById lookups.
   */
  public static class ViewHolder {
    public TextView name;
    public TextView birth;
    public TextView relation;
    public Button profile, claimForm;
    public Button codeBtn;

    public ImageView img;

    public LinearLayout profilebtlayout;
  }
}
