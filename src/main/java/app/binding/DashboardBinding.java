/*
 * Wraps one inflated dashboard layout and holds a typed reference to each child view that the
 * screen code reads or updates. inflate builds the view tree from R.layout.dashboard, adds it to a
 * parent only when asked, and then passes the root to bind. bind finds every required child by id
 * in a fixed order, stops at the first one it cannot find, and reports that id by its resource
 * name. When every lookup succeeds, bind hands all the views to the private constructor, which
 * stores them in final fields. The views stay reachable for as long as the binding is kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.charts.ArcChart;
import com.dalrirex.calendarpickerview.CalendarPickerView;
import com.dalrirex.customfonts.FontAwesomeTextView;
import com.dalrirex.customfonts.MaterialIconsTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Inside this class, instances are created only in bind. bind returns an instance only after each
 * lookup has returned a non-null view, so every public field of a returned binding is non-null.
 * Every field is final and is set once, so a binding always points at the one view tree it was
 * built from. Inflating the layout again needs a new binding.
 */
public final class DashboardBinding {
  /**
   * Holds the root passed to bind, cast to CoordinatorLayout. It is returned by getRoot and is the
   * object to hand to setContentView or return from a fragment's view callback.
   */
  private final CoordinatorLayout rootView;

  public final ArcChart arcChart;

  public final CalendarPickerView calendarPicker;

  public final MaterialCardView card1;

  public final MaterialCardView card2;

  public final MaterialCardView card3;

  public final MaterialCardView card4;

  public final MaterialCardView card5;

  public final MaterialCardView card6;

  public final MaterialCardView card7;

  public final MaterialCardView card8;

  /**
   * Holds the view found under R.id.linearLayout7. From here on, field names and ids don't match,
   * so search for the id in bind before editing the layout.
   */
  public final ConstraintLayout constraintLayout1;

  /**
   * Holds the view found under R.id.linearLayout9, looked up as a ConstraintLayout.
   */
  public final ConstraintLayout constraintLayout2;

  /**
   * Holds the view found under R.id.linearLayout11, looked up as a ConstraintLayout.
   */
  public final ConstraintLayout constraintLayout3;

  /**
   * Holds the view found under R.id.linearLayout12, looked up as a ConstraintLayout.
   */
  public final ConstraintLayout constraintLayout4;

  /**
   * Refers to the same object as rootView, because bind casts the root itself rather than
   * searching for a child. Reading coordinator or calling getRoot gives the identical view.
   */
  public final CoordinatorLayout coordinator;

  public final ExtendedFloatingActionButton extendedFab;

  public final FontAwesomeTextView fontAwesome1;

  public final FontAwesomeTextView fontAwesome2;

  public final FontAwesomeTextView fontAwesome3;

  public final FontAwesomeTextView fontAwesome4;

  public final FontAwesomeTextView fontAwesome5;

  public final Guideline guideline1;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final Guideline guideline4;

  public final Guideline guideline5;

  public final Guideline guideline6;

  public final Guideline guideline7;

  public final ImageView imageView1;

  public final ImageView imageView2;

  /**
   * linearLayout1 through linearLayout6 are the only LinearLayout fields whose names match their
   * ids, R.id.linearLayout1 through R.id.linearLayout6.
   */
  public final LinearLayout linearLayout1;

  /**
   * linearLayout10 through linearLayout13 hold the views found under R.id.linearLayout14 through
   * R.id.linearLayout17, each shifted by four. For example, linearLayout12 holds
   * R.id.linearLayout16.
   */
  public final LinearLayout linearLayout10;

  public final LinearLayout linearLayout11;

  public final LinearLayout linearLayout12;

  public final LinearLayout linearLayout13;

  public final LinearLayout linearLayout2;

  public final LinearLayout linearLayout3;

  public final LinearLayout linearLayout4;

  public final LinearLayout linearLayout5;

  public final LinearLayout linearLayout6;

  /**
   * Holds the view found under R.id.linearLayout8.
   */
  public final LinearLayout linearLayout7;

  /**
   * Holds the view found under R.id.linearLayout10.
   */
  public final LinearLayout linearLayout8;

  /**
   * Holds the view found under R.id.linearLayout13.
   */
  public final LinearLayout linearLayout9;

  public final MaterialIconsTextView materialIcons1;

  public final MaterialIconsTextView materialIcons2;

  public final MaterialIconsTextView materialIcons3;

  public final MaterialIconsTextView materialIcons4;

  public final ProgressBar progressBar1;

  public final ProgressBar progressBar2;

  /**
   * Found as a descendant of the root under R.id.scroll_view, like every other child. If the
   * layout has no view with that id, bind throws before any binding exists.
   */
  public final NestedScrollView scrollView;

  /**
   * Found under R.id.swipe_refresh. Like the other fields it is never null on a returned binding,
   * so callers can attach a refresh listener without a null check.
   */
  public final SwipeRefreshLayout swipeRefresh;

  public final TextView textView1;

  public final TextView textView10;

  public final TextView textView11;

  public final TextView textView12;

  public final TextView textView13;

  public final TextView textView14;

  public final TextView textView15;

  public final TextView textView16;

  public final TextView textView17;

  public final TextView textView18;

  public final TextView textView19;

  public final TextView textView2;

  public final TextView textView20;

  public final TextView textView21;

  public final TextView textView22;

  public final TextView textView23;

  public final TextView textView24;

  public final TextView textView25;

  public final TextView textView26;

  public final TextView textView27;

  public final TextView textView28;

  public final TextView textView3;

  public final TextView textView4;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  public final TextView textView8;

  public final TextView textView9;

  /**
   * Declared last but looked up sixth in bind, under R.id.title_text. Field order has no effect on
   * behaviour; only the order of constructor parameters must line up with the call in bind.
   */
  public final TextView titleText;

  /**
   * Private, and called only from the end of bind. Parameters are matched by position, and long
   * runs of them share a type (TextView, LinearLayout, Guideline). Swapping two of the same type
   * still compiles but silently stores each view in the other's field, so keep this list and the
   * argument list in bind in the same order.
   */
  private DashboardBinding(CoordinatorLayout rootView,
      CalendarPickerView calendarPicker, MaterialCardView card1,
      MaterialCardView card2, MaterialCardView card3,
      MaterialCardView card4, TextView titleText, ArcChart arcChart,
      CoordinatorLayout coordinator, LinearLayout linearLayout1,
      LinearLayout linearLayout2, LinearLayout linearLayout3,
      LinearLayout linearLayout4, LinearLayout linearLayout5,
      LinearLayout linearLayout6, ConstraintLayout constraintLayout1,
      LinearLayout linearLayout7, ConstraintLayout constraintLayout2,
      LinearLayout linearLayout8, ConstraintLayout constraintLayout3,
      ConstraintLayout constraintLayout4, LinearLayout linearLayout9,
      LinearLayout linearLayout10, LinearLayout linearLayout11,
      LinearLayout linearLayout12, LinearLayout linearLayout13,
      TextView textView1, TextView textView2, MaterialCardView card5,
      TextView textView3, TextView textView4, TextView textView5,
      ExtendedFloatingActionButton extendedFab, Guideline guideline1,
      Guideline guideline2, Guideline guideline3, Guideline guideline4,
      Guideline guideline5, Guideline guideline6, Guideline guideline7,
      FontAwesomeTextView fontAwesome1, MaterialIconsTextView materialIcons1,
      FontAwesomeTextView fontAwesome2, MaterialIconsTextView materialIcons2,
      MaterialIconsTextView materialIcons3, ImageView imageView1,
      FontAwesomeTextView fontAwesome3, FontAwesomeTextView fontAwesome4,
      MaterialIconsTextView materialIcons4, ImageView imageView2,
      TextView textView6, TextView textView7, MaterialCardView card6,
      TextView textView8, FontAwesomeTextView fontAwesome5,
      TextView textView9, TextView textView10, TextView textView11,
      TextView textView12, TextView textView13, TextView textView14,
      MaterialCardView card7, TextView textView15, TextView textView16,
      TextView textView17, MaterialCardView card8, TextView textView18,
      ProgressBar progressBar1, ProgressBar progressBar2,
      TextView textView19, TextView textView20,
      NestedScrollView scrollView, SwipeRefreshLayout swipeRefresh,
      TextView textView21, TextView textView22, TextView textView23,
      TextView textView24, TextView textView25, TextView textView26,
      TextView textView27, TextView textView28) {
    // Assignments only, with no checks. The non-null guarantee comes from bind, which checks each
    // view before this runs.
    this.rootView = rootView;
    this.calendarPicker = calendarPicker;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.titleText = titleText;
    this.arcChart = arcChart;
    this.coordinator = coordinator;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.constraintLayout1 = constraintLayout1;
    this.linearLayout7 = linearLayout7;
    this.constraintLayout2 = constraintLayout2;
    this.linearLayout8 = linearLayout8;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayout4 = constraintLayout4;
    this.linearLayout9 = linearLayout9;
    this.linearLayout10 = linearLayout10;
    this.linearLayout11 = linearLayout11;
    this.linearLayout12 = linearLayout12;
    this.linearLayout13 = linearLayout13;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.card5 = card5;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.extendedFab = extendedFab;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.fontAwesome1 = fontAwesome1;
    this.materialIcons1 = materialIcons1;
    this.fontAwesome2 = fontAwesome2;
    this.materialIcons2 = materialIcons2;
    this.materialIcons3 = materialIcons3;
    this.imageView1 = imageView1;
    this.fontAwesome3 = fontAwesome3;
    this.fontAwesome4 = fontAwesome4;
    this.materialIcons4 = materialIcons4;
    this.imageView2 = imageView2;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.card6 = card6;
    this.textView8 = textView8;
    this.fontAwesome5 = fontAwesome5;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.card7 = card7;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.card8 = card8;
    this.textView18 = textView18;
    this.progressBar1 = progressBar1;
    this.progressBar2 = progressBar2;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
  }

  /**
   * Returns the same object that the coordinator field holds.
   */
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. The root therefore gets no layout parameters from a
   * parent, and the caller places it, for example through setContentView.
   */
  public static DashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent, the inflater can build layout parameters that suit that parent for the
   * root. attachToParent only controls whether the root is also added to the parent. If
   * attachToParent is true, parent must not be null, because addView is called on it directly.
   */
  public static DashboardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so the root view itself comes back. Passing true would
    // make inflate return the parent instead, and bind would then search the wrong tree. Attaching
    // is done by hand below instead.
    View root = inflater.inflate(R.layout.dashboard, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException
      // before any lookup runs.
      parent.addView(root);
    }
    // bind runs after the root has been added. If a required view is missing, the exception comes
    // from bind, and when attachToParent was true the root stays added to the parent.
    return bind(root);
  }

  // Looks up every required child view; the first missing one ends in an exception naming its id.
  public static DashboardBinding bind(View rootView) {
    // Always holds the id of the lookup most recently started. It is read only after a break, so
    // at that point it is exactly the id that returned null.
    int id;
    // Leaving this labeled block through any break skips the constructor call and falls through to
    // the exception below. Reaching the return means every lookup found a view.
    missingId: {
      // Each step sets id before looking it up, so the error message names this id if the view is
      // absent. ViewBindings.findChildViewById searches the root's descendants rather than the
      // root itself.
      id = R.id.calendar_picker;
      // The generic return is cast to the declared type. If a view exists under this id but is of
      // another class, a ClassCastException is thrown here instead of the missing-view exception.
      CalendarPickerView calendarPicker = ViewBindings.findChildViewById(rootView, id);
      if (calendarPicker == null) {
        break missingId;
      }

      id = R.id.card1;
      MaterialCardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.card4;
      MaterialCardView card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Lookups run in this fixed order, and only the first failure is reported. If both card2 and
      // arc_chart were absent, the message would name card2 alone.
      id = R.id.arc_chart;
      ArcChart arcChart = ViewBindings.findChildViewById(rootView, id);
      if (arcChart == null) {
        break missingId;
      }

      // The root itself is cast, not searched for, so a root that is not a CoordinatorLayout
      // throws a ClassCastException here. This only happens once the seven earlier lookups have
      // succeeded.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      // Under R.id.linearLayout7 the layout is expected to hold a ConstraintLayout, and the result
      // is stored in constraintLayout1. Changing that view to a LinearLayout in the layout file
      // would fail the cast on this line.
      id = R.id.linearLayout7;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout10;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.linearLayout11;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout12;
      ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      // The LinearLayout fields continue with a shifted id: linearLayout9 takes
      // R.id.linearLayout13. The next four steps go on through R.id.linearLayout17.
      id = R.id.linearLayout13;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.linearLayout14;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.linearLayout15;
      LinearLayout linearLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout11 == null) {
        break missingId;
      }

      id = R.id.linearLayout16;
      LinearLayout linearLayout12 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout12 == null) {
        break missingId;
      }

      id = R.id.linearLayout17;
      LinearLayout linearLayout13 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout13 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.card5;
      MaterialCardView card5 = ViewBindings.findChildViewById(rootView, id);
      if (card5 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.extended_fab;
      ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
      if (extendedFab == null) {
        break missingId;
      }

      // Guidelines must also exist as views under these ids. Removing one from the layout file
      // makes every inflate of this screen throw.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      id = R.id.guideline5;
      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id);
      if (guideline5 == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, id);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.guideline7;
      Guideline guideline7 = ViewBindings.findChildViewById(rootView, id);
      if (guideline7 == null) {
        break missingId;
      }

      id = R.id.font_awesome1;
      FontAwesomeTextView fontAwesome1 = ViewBindings.findChildViewById(rootView, id);
      if (fontAwesome1 == null) {
        break missingId;
      }

      id = R.id.material_icons1;
      MaterialIconsTextView materialIcons1 = ViewBindings.findChildViewById(rootView, id);
      if (materialIcons1 == null) {
        break missingId;
      }

      id = R.id.font_awesome2;
      FontAwesomeTextView fontAwesome2 = ViewBindings.findChildViewById(rootView, id);
      if (fontAwesome2 == null) {
        break missingId;
      }

      id = R.id.material_icons2;
      MaterialIconsTextView materialIcons2 = ViewBindings.findChildViewById(rootView, id);
      if (materialIcons2 == null) {
        break missingId;
      }

      id = R.id.material_icons3;
      MaterialIconsTextView materialIcons3 = ViewBindings.findChildViewById(rootView, id);
      if (materialIcons3 == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.font_awesome3;
      FontAwesomeTextView fontAwesome3 = ViewBindings.findChildViewById(rootView, id);
      if (fontAwesome3 == null) {
        break missingId;
      }

      id = R.id.font_awesome4;
      FontAwesomeTextView fontAwesome4 = ViewBindings.findChildViewById(rootView, id);
      if (fontAwesome4 == null) {
        break missingId;
      }

      id = R.id.material_icons4;
      MaterialIconsTextView materialIcons4 = ViewBindings.findChildViewById(rootView, id);
      if (materialIcons4 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.card6;
      MaterialCardView card6 = ViewBindings.findChildViewById(rootView, id);
      if (card6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.font_awesome5;
      FontAwesomeTextView fontAwesome5 = ViewBindings.findChildViewById(rootView, id);
      if (fontAwesome5 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.card7;
      MaterialCardView card7 = ViewBindings.findChildViewById(rootView, id);
      if (card7 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.card8;
      MaterialCardView card8 = ViewBindings.findChildViewById(rootView, id);
      if (card8 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      // Even views that only wrap other content are required. A layout variant without
      // R.id.scroll_view would fail here.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      // Last required lookup. Adding a view to the binding means adding a step before this point,
      // plus a field, a constructor parameter, an assignment and an argument in matching
      // positions.
      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      // Reached only when no break has run, so every argument is non-null. The root is cast again
      // for the first parameter, and that cast cannot fail because the same cast already succeeded
      // for coordinator.
      return new DashboardBinding((CoordinatorLayout) rootView, calendarPicker, card1, card2, card3,
          card4, titleText, arcChart, coordinator, linearLayout1, linearLayout2, linearLayout3,
          linearLayout4, linearLayout5, linearLayout6, constraintLayout1, linearLayout7,
          constraintLayout2, linearLayout8, constraintLayout3, constraintLayout4, linearLayout9,
          linearLayout10, linearLayout11, linearLayout12, linearLayout13, textView1, textView2,
          card5, textView3, textView4, textView5, extendedFab, guideline1, guideline2, guideline3,
          guideline4, guideline5, guideline6, guideline7, fontAwesome1, materialIcons1,
          fontAwesome2, materialIcons2, materialIcons3, imageView1, fontAwesome3, fontAwesome4,
          materialIcons4, imageView2, textView6, textView7, card6, textView8, fontAwesome5,
          textView9, textView10, textView11, textView12, textView13, textView14, card7, textView15,
          textView16, textView17, card8, textView18, progressBar1, progressBar2, textView19,
          textView20, scrollView, swipeRefresh, textView21, textView22, textView23, textView24,
          textView25, textView26, textView27, textView28);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName gives the
    // package:type/entry form of the id. For example, a missing card2 gives a message ending in
    // "<package>:id/card2", which identifies the view in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException with the id's name in its message, so
    // nothing returned by bind ever has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
