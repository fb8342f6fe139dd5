/*
 * Handles the outcome of a time slot request for the booking screen, holding the activity and a
 * flag that says whether the country list should be fetched afterwards. A non-empty slot list is
 * narrowed to slots on the current day that start no earlier than the present moment, and these
 * are handed to the activity for display. An empty or null list switches the activity back to its
 * default booking layout. After any response or failure, the country list request is started when
 * the activity's appointment mode is 1 and the flag is set; otherwise the progress dialog is
 * dismissed.
 */
package com.elmemex.myapp.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elmemex.myapp.R;
import com.elmemex.myapp.models.appointments.ATimeSlots;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import zb.a0_2;
import zb.b_2;
import zb.d;

class BookAppoitnmentActivity$12
  implements d<ArrayList<ATimeSlots>>
{
  public final BookAppoitnmentActivity this$0;
  public final boolean val$callCountry;

  public BookAppoitnmentActivity$12(BookAppoitnmentActivity this$0, boolean paramBoolean)
  {
    this.this$0 = this$0;
    this.val$callCountry = paramBoolean;
  }

  /**
   * A slot matches when its start is not before cal's time and its date, cast to long, equals the
   * selected day's milliseconds exactly. Both values must therefore sit on the same midnight.
   * Example: with cal at 10:30 today, a slot at 09:00 today fails the first test, while a slot at
   * 11:00 today passes both.
   */
  private static boolean isSlotOnDay(Calendar cal, Date dateDaySelected, ATimeSlots t) {
    return t.getDatetimeLong() >= cal.getTimeInMillis()
            && (long)t.getDateLong() == dateDaySelected.getTime();
  }

  @Override
  public void onFailure(b_2<ArrayList<ATimeSlots>> call, Throwable t)
  {
    // On failure the earlier slots are hidden, a message is shown and the country list is
    // requested just as after a response.
    Log.e("daySelection", "time slot request failed", t);
    BookAppoitnmentActivity.getAvailableTimeLayout(this.this$0).setVisibility(View.GONE);
    Toast.makeText(this.this$0, this.this$0.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
    if ((BookAppoitnmentActivity.getAppointmentMode(this.this$0) == 1) && (this.val$callCountry)) {
      BookAppoitnmentActivity.startGetCountryNameList(this.this$0);
    }
    else
    {
      this.this$0.dismissProgressDialog();
    }
  }

  @Override
  public void onResponse(b_2<ArrayList<ATimeSlots>> call, a0_2<ArrayList<ATimeSlots>> response)
  {
    // The slot list is stored and the layouts are changed only when response.a() is true. The
    // country and dialog step below runs in either case.
    if (response.a())
    {
      BookAppoitnmentActivity.setTimeSlotsArrayList(this.this$0, response.b);
      if(BookAppoitnmentActivity.getATimeSlotsArrayList(this.this$0) == null ||
              BookAppoitnmentActivity.getATimeSlotsArrayList(this.this$0).size() <= 0) {
        // With no slots, the mode is switched to booking and only the default layout is left
        // visible.
        BookAppoitnmentActivity.setAppointmentModeToBook(this.this$0);
        BookAppoitnmentActivity.getDefaultLayout(this.this$0).setVisibility(View.VISIBLE);
        BookAppoitnmentActivity.getTimeLayout(this.this$0).setVisibility(View.GONE);
        BookAppoitnmentActivity.getNoSlotsText(this.this$0).setVisibility(View.GONE);
        BookAppoitnmentActivity.getAvailableTimeLayout(this.this$0).setVisibility(View.GONE);
      } else {
          Date today, selectedDate;
          Calendar cal;

          TimeZone tZone = TimeZone.getDefault();
          // cal holds the current time in the default zone, and the filter lambda captures it as
          // the lower bound for slot start times.
          cal = new GregorianCalendar(tZone);
          DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
          today = new Date();
          // Drop the time part so that today compares equal to the slot dates
          try {
              today = df.parse(df.format(today));
          } catch (ParseException e) {
              // If parsing fails, today keeps its time of day and is unlikely to equal any slot
              // date exactly, so the no-slots text would show.
              e.printStackTrace();
          }
          // A separate variable is needed because a lambda may only capture variables that are
          // never reassigned, and today is reassigned above.
          selectedDate = today;
          List<ATimeSlots> todaySlots = BookAppoitnmentActivity.getATimeSlotsArrayList(this.this$0).stream().filter(slot -> isSlotOnDay(cal, selectedDate, slot)).collect(Collectors.toList());
          if (todaySlots.size() > 0) {
              BookAppoitnmentActivity.showAvailableTimeSlots(this.this$0, todaySlots);
              BookAppoitnmentActivity.getNoSlotsText(this.this$0).setVisibility(View.GONE);
              BookAppoitnmentActivity.getAvailableTimeLayout(this.this$0).setVisibility(View.VISIBLE);
              // Only the first matching slot is logged.
              Log.d("daySelection", "" + todaySlots.get(0));
          } else {
              BookAppoitnmentActivity.getNoSlotsText(this.this$0).setVisibility(View.VISIBLE);
              BookAppoitnmentActivity.getAvailableTimeLayout(this.this$0).setVisibility(View.GONE);
          }
      }
    }
    if ((BookAppoitnmentActivity.getAppointmentMode(this.this$0) == 1) && (this.val$callCountry)) {
      BookAppoitnmentActivity.startGetCountryNameList(this.this$0);
    }
    else
    {
      this.this$0.dismissProgressDialog();
    }
  }
}
