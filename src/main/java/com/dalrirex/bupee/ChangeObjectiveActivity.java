/*
 * Lets the user pick a weight objective, enter a goal weight and a current weight, send them to
 * the account API, and record the current weight. The radio group sets objectiveType and hides the
 * goal field when maintaining weight; the button validates both numbers against the objective
 * before sendProfileUpdate. ObjectiveLoginListener receives the API status and calls
 * handleUpdateResult, which updates the cached profile in the database and adds the weight through
 * the repository. Every path after a successful update, and the back button, ends by starting
 * MainActivity and finishing.
 */
package com.dalrirex.bupee;

import callbacks.AddWeightCallback;

import utils.AppConfig;
import utils.AppUtils;

import enums.ObjectiveWeightType;
import enums.TextColor;
import models.BaseScreenConfig;
import models.UserProfile;
import app.binding.EntryFormBinding;
import app.dialog.AnimatedButtonsDialogFragment;
import com.dalrirex.bupee.login.UserAccountApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Date;

public class ChangeObjectiveActivity extends BaseActivity {
    private EntryFormBinding binding;

    private final String logTag = getClass().getSimpleName();

    /**
     * Starts as LOSE_WEIGHT and changes only through the radio group, so this default applies
     * until the user picks another option.
     */
    private ObjectiveWeightType objectiveType = ObjectiveWeightType.LOSE_WEIGHT;

    @Override
    protected void setupMainMenu() {
        // Nothing to set up on this screen
    }

    @Override
    protected BaseScreenConfig getScreenConfig() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later steps read userProfile without null checks, so the screen closes when there is
        // none.
        if (userProfile == null) {
            finish();
            return;
        }

        this.binding = EntryFormBinding.inflate(getLayoutInflater());

        View view = binding.getRoot();
        attachContentView(view);

        // Parse errors on the current-weight field are cleared when it loses focus.
        binding.secondInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    binding.secondInputLayout.setError(null);
                }
            }
        });

        // userProfile must have a unit system; its lowercased name is looked up as a string
        // resource.
        updateInputHints(userProfile.getMeasureUnit().toString().toLowerCase());

        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = radioGroup.findViewById(checkedId);
                // Each radio button's tag must be the lowercase name of an ObjectiveWeightType;
                // for example, "maintain_weight" maps to MAINTAIN_WEIGHT, and any other tag makes
                // valueOf throw.
                objectiveType = ObjectiveWeightType.valueOf(radioButton.getTag().toString().toUpperCase());

                // Maintaining needs no goal, so the goal text is cleared and the keyboard hidden;
                // a NullPointerException there is ignored.
                if (radioButton.getTag().equals("maintain_weight")){
                    binding.firstInput.setText(null);
                    try{
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(binding.firstInput.getWindowToken(), 0);
                    }catch (NullPointerException e){
                    }
                }

                // The goal field's visibility changes after 200 ms, following the keyboard hide
                // above.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        binding.firstLayout.setVisibility(radioButton.getTag().equals("maintain_weight") ? View.GONE : View.VISIBLE);
                    }
                }, 200);
            }
        });

        binding.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitWeights();
            }
        });
    }

    /**
     * Hides the navigation bar in sticky immersive mode, then adds the light status bar flag to
     * the flags just set rather than replacing them.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Reads and checks both fields, stopping at the first one that does not parse. The goal is
     * read only when not maintaining weight; otherwise it stays 0.0. Both values are rounded to
     * one decimal before comparing. For example, LOSE_WEIGHT with current 80.0 and goal 80.0 fails
     * because the current weight must be higher, while GAIN_WEIGHT with 70.0 and 75.0 passes.
     */
    private void submitWeights() {
        Double goalWeight = 0.0;
        if (objectiveType != null && objectiveType != ObjectiveWeightType.MAINTAIN_WEIGHT) {
            try {
                goalWeight = Double.parseDouble(binding.firstInput.getText().toString());
            } catch (NumberFormatException exc) {
                binding.firstInputLayout.setError(getString(R.string.error_incorrect_field));
                return;
            }

            goalWeight = AppUtils.round(goalWeight, 1);
        }

        Double currentWeight = 0.0;
        try {
            currentWeight = Double.parseDouble(binding.secondInput.getText().toString());
        } catch (NumberFormatException exc) {
            binding.secondInputLayout.setError(getString(R.string.error_incorrect_field));
            return;
        }
        currentWeight = AppUtils.round(currentWeight, 1);

        if (objectiveType == ObjectiveWeightType.GAIN_WEIGHT) {
            if (currentWeight >= goalWeight) {
                showWeightError(ObjectiveWeightType.GAIN_WEIGHT);
                return;
            }
        } else if (objectiveType == ObjectiveWeightType.LOSE_WEIGHT) {
            if (currentWeight <= goalWeight) {
                showWeightError(ObjectiveWeightType.LOSE_WEIGHT);
                return;
            }
        }

        // A new profile holding only the changed fields is sent, not the cached userProfile, which
        // is updated only after the server accepts the change.
        UserProfile userProfile = new UserProfile();

        userProfile.setObjectiveType(objectiveType);
        userProfile.setObjectiveWeight(goalWeight);
        userProfile.setWeight(currentWeight);
        userProfile.setObjectiveStart(AppUtils.toDateString(new Date()));

        sendProfileUpdate(userProfile);
    }

    /**
     * Package-private so RetryListener can resend the same profile, which the listener keeps for
     * handleUpdateResult.
     */
    final void sendProfileUpdate(UserProfile userProfile) {
        UserAccountApi userApi = new UserAccountApi(backgroundExecutor, uiExecutor, new ObjectiveLoginListener(this,userProfile));

        showLoading(rootLayout, null, true, false);
        // The loading overlay shown above is hidden in handleUpdateResult or on the no-network
        // status.
        userApi.updateUser(userProfile, getAccessToken());
    }

    /**
     * Picks the gain-specific message for GAIN_WEIGHT and the general one otherwise. The dialog's
     * action goes back, which here means opening MainActivity.
     */
    private void showWeightError(ObjectiveWeightType type) {
        String msg = getString(R.string.weights_make_sense);

        if (type == ObjectiveWeightType.GAIN_WEIGHT) {
            msg = getString(R.string.weight_gain_make_sense);
        }

        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(0,
                getString(R.string.weights_error_title), msg,
                getString(R.string.btn_Ok), true, new AnimatedButtonsDialogFragment.SecondActionListener() {

            @Override
            public void onAction() {
                // Go back
                onBackPressed();
            }
        });

        dialog.show(getSupportFragmentManager(), "Dialog_Error_Weight");
    }

    @Override
    public void onBackPressed() {
        // Back always replaces this screen with MainActivity rather than returning to the previous
        // one.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets the window draw past the system bar bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus change, whether focus is gained or lost.
        hideSystemUi();
    }

    /**
     * Called by ObjectiveLoginListener after checkResponse passes. Any result other than 1 shows
     * an error and stays on the screen. On success, it copies the objective into the cached
     * profile and saves it in one database transaction; for MAINTAIN_WEIGHT the goal becomes the
     * current weight, since the submitted goal is 0.0. Then the weight is added through the
     * repository.
     */
    final void handleUpdateResult(Integer result, UserProfile userProfile) {
        hideLoading(rootLayout,true);
        if (result != 1) {
            showError(rootLayout, getString(R.string.m_errorSaveMeasurement));
            AppUtils.log(logTag, "Ha ocurrido un error");
            return;
        }

        // Save for updated profile
        this.userProfile.setObjectiveType(userProfile.getObjectiveType());

        if (userProfile.getObjectiveType() == ObjectiveWeightType.MAINTAIN_WEIGHT)
            this.userProfile.setObjectiveWeight(userProfile.getWeight());
        else
            this.userProfile.setObjectiveWeight(userProfile.getObjectiveWeight());

        this.userProfile.setCurrentWeight(userProfile.getWeight());
        this.userProfile.setObjectiveStart(userProfile.getObjectiveStart());

        database.beginTransaction();
        database.insertOrUpdate(this.userProfile);
        database.commitTransaction();

        showLoading(rootLayout, null,true,false);

        // Every callback and branch opens MainActivity and finishes; on success, the stored
        // profile also gets the returned weight and the metGoal flag.
        weightRepository.addWeight(userProfile.getWeight(), new AddWeightCallback() {

            @Override
            public void onError() {
                hideLoading(rootLayout, true);
                Intent main = new Intent(ChangeObjectiveActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }

            @Override
            public void onWeightAdded(Double weight, String dateWeightUpdated, boolean metGoal, int numDaysFromInit, double lastWeight,
                           String lastDateWeightAdded, double variationWeight, TextColor color, ObjectiveWeightType progress,
                           int result) {

                hideLoading(rootLayout, true);

                // No retry callback is given here, so a failed check just leaves for MainActivity.
                if (!checkResponse(result, true, rootLayout, null)) {
                    Intent main = new Intent(ChangeObjectiveActivity.this, MainActivity.class);
                    startActivity(main);
                    finish();
                    return;
                }

                if (ChangeObjectiveActivity.this.userProfile != null) {
                    database.beginTransaction();
                    ChangeObjectiveActivity.this.userProfile.setCurrentWeight(weight);
                    ChangeObjectiveActivity.this.userProfile.setAnimateWeight(metGoal);
                    database.insertOrUpdate(ChangeObjectiveActivity.this.userProfile);
                    database.commitTransaction();
                }

                Intent main = new Intent(ChangeObjectiveActivity.this, MainActivity.class);
                startActivity(main);
                finish();
            }
        });
    }

    /**
     * The goal hint uses the first part of the unit's string resource, which must contain " / "
     * when non-empty. An empty name clears the hint and returns before updateSecondHint runs.
     */
    private void updateInputHints(String name) {
        if (AppUtils.isEmpty(name)) {
            binding.firstInputLayout.setHint(null);
            return;
        } else {
            int resId = getResources().getIdentifier(name, "string", getPackageName());
            String unitNames = getString(resId);
            if (!AppUtils.isEmpty(unitNames)) {
                binding.firstInputLayout.setHint("XX.X " + unitNames.split(" / ")[0]);
            }
        }

        updateSecondHint();
    }

    /**
     * The current-weight hint is built the same way with two decimals; a missing profile or unit
     * clears it.
     */
    private void updateSecondHint() {
        if(userProfile == null){
            binding.secondInputLayout.setHint(null);
        }else{
            if(userProfile.getMeasureUnit() == null){
                binding.secondInputLayout.setHint(null);
            }else{
                int resId = getResources().getIdentifier(userProfile.getMeasureUnit().toString().toLowerCase(), "string", getPackageName());
                String unitNames = getString(resId);
                if (!AppUtils.isEmpty(unitNames)) {
                    binding.secondInputLayout.setHint("XX.XX " + unitNames.split(" / ")[0]);
                }
            }
        }
    }
}
