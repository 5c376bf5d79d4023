package com.dalrirex.bupee;

import utils.AppUtils;
import utils.SystemBarUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.snackbar.Snackbar;

import app.binding.MainNavigationBinding;
import models.UserProfile;
import models.BaseScreenConfig;
import enums.ToolbarStyle;
import presenters.NotificationsPresenter;
import listeners.ActionListener;

/**
 * Clase base para las actividades que usan la estructura común de navegación principal.
 * <p>
 * Incluye el menú inferior, el contenedor principal y lógica compartida.
 */
public abstract class BaseBottomNavActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener
{
	
	private final String TAG = getClass().getSimpleName();
	private MainNavigationBinding binding;
	protected FrameLayout contentFrame;
	protected BottomNavigationView bottomNavigation;
	private Handler mHandler;
	private Runnable badgeRunnable;
	
	/**
	 * Método auxiliar para conocer si el usuario tiene notificaciones activas. Cuando tenga notificciones activas, un incono con un puntaje resaltará sobre la opción
	 * @param isUpdate si es true, consulta las notificaciones no leídas
	 */
	private void refreshUnreadBadge(boolean isUpdate)
	{
	    bottomNavigation.removeBadge(R.id.page_3);

	    userProfile = loadUser();
	    if (userProfile == null) return;

	    if (isUpdate) {
	        new NotificationsPresenter(backgroundExecutor, uiExecutor).checkUnreadNotifications(userProfile, new ActionListener() {

				@Override
				public void onResult(Object data, int resultCode) {
					if (!checkResponse(resultCode, true, rootLayout, null)) {
	                    AppUtils.log(TAG, "El Access Token ha caducado.");
	                }
					if(resultCode==1){
						localPreferences.putBoolean("notification_unread",true);

						BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.page_3);
						badge.setVisible(true);
						// El fondo o color que quieras:
						badge.setBackgroundColor(ContextCompat.getColor(BaseBottomNavActivity.this,R.color.RedCatSecondary));
						badge.setNumber(1);
					}else{
						localPreferences.putBoolean("notification_unread",false);
					}
				}
	        });
	    }
	}


	
	/**
	 * Método auxiliar para poder controlar los componentes cuando se esté realizando la carga de alguna vista (Esto para prevenir que el usuario interactúe con los componentes y sea más limpia la actividad)
	 */
	public static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled)
	{
		int childCount = viewGroup.getChildCount();
		for(int i = 0; i < childCount; i++)
		{
			View child = viewGroup.getChildAt(i);
			child.setEnabled(enabled);
			
			if(child instanceof ViewGroup){
				setChildrenEnabled((ViewGroup)child, enabled);
			}
		}
	}
	
	/**
	 * Permite inflar una vista pasándosela directamente, creando en el inicio del contenedor principal esa vista
	 */
	@Override
	protected void attachContentView(View view)
	{
		contentFrame.addView(view,0);
	}
	
	/**
	 * Método general para poder encontrar si la sesión del usuario está activa (Método extra sin un Listener ya que es opcional)
	 */

	public UserProfile findActiveUser()
	{
		UserProfile userProfile = database.where(UserProfile.class).findFirst();
		
		if(userProfile != null && !AppUtils.isEmpty(userProfile.getAccessToken()) && !userProfile.isSessionClosed())
		{
			onActiveUserFound(userProfile);
			return userProfile;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		int id = item.getItemId();

		if(id == R.id.page_1)
		{
			Intent goMain = new Intent(this, MainActivity.class);
			startActivity(goMain);
			finish();
			overridePendingTransition(0,0);
		}
		else if(id == R.id.page_2)
		{
			Intent goHistory = new Intent(this, WeightHistoryActivity.class);
			startActivity(goHistory);
			finish();
			overridePendingTransition(0,0);
		}
		else if(id == R.id.page_4)
	{
		Intent goMeasurements = new Intent(this, MeasurementsActivity.class);
		startActivity(goMeasurements);
		finish();
		overridePendingTransition(0,0);
	}
		else if(id == R.id.page_3)
		{
			Intent goSettings = new Intent(this, SettingsActivity.class);
			startActivity(goSettings);
			finish();
			overridePendingTransition(0,0);
		}

		
		return true;
	}
	
	/**
	 * Visualizar la pantalla de carga, para controlar visualmente el estado de las actividades cuando se no tenga una respuesta inmediata.
	 * Siempre bloquea la interacción con los componentes de la actividad.
	 * @param showOverlay si es true, muestra la vista de carga
	 */
	public void showLoading(boolean showOverlay)
	{
		setChildrenEnabled(contentFrame,false);
		
		if(showOverlay){
			RelativeLayout viewLoading = findViewById(R.id.loading_view);
			ProgressBar loading = findViewById(R.id.loading);
			viewLoading.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Vuelve a habilitar los componentes de la actividad.
	 * @param hideOverlay si es true, oculta la vista de carga
	 */
	public void hideLoading(boolean hideOverlay)
	{
		setChildrenEnabled(contentFrame,true);
		
		if(hideOverlay){
			RelativeLayout viewLoading = findViewById(R.id.loading_view);
			ProgressBar loading = findViewById(R.id.loading);
			loading.setVisibility(View.GONE);
			viewLoading.setVisibility(View.GONE);
		}
	}
	
	public void setSelectedNavItem(int idx)
	{
	 MenuItem item = bottomNavigation.getMenu().getItem(idx);
	 item.setChecked(true);
	}
	
	public void showSnackbar(String message)
	{
		Snackbar snackbar = Snackbar.make(
				contentFrame,
				message,
				Snackbar.LENGTH_LONG
		);

		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(ContextCompat.getColor(this,R.color.SpikyPurpleSecondary));

		TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
		textView.setTextSize(14);

		snackbar.show();
	}
	
	public void onActiveUserFound(UserProfile userProfile)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = MainNavigationBinding.inflate(getLayoutInflater());
		rootLayout.addView(binding.getRoot(), 0);

		bottomNavigation = binding.bottomNavigation;
		bottomNavigation.setOnItemSelectedListener(this);

		contentFrame = binding.fragmentContainer;

		boolean iconDark = AppUtils.isDarkMode(this);
		SystemBarUtils.setup(this, getWindow(),getTopBar(),false, bottomNavigation, iconDark);
		findActiveUser();
		refreshUnreadBadge(false);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mHandler = new Handler();
		badgeRunnable = new Runnable() {
			@Override
			public void run() {
				refreshUnreadBadge(true);
			}
		};

		mHandler.postDelayed(badgeRunnable, 2000);
	}

	@Override
	protected void onStop() {
		// A screen left within the 2 s (each tab finishes it) does not check the badge any more.
		mHandler.removeCallbacks(badgeRunnable);
		super.onStop();
	}

	@Override
	protected BaseScreenConfig getScreenConfig() {
		return new BaseScreenConfig.Builder()
				.setToolbarStyle(ToolbarStyle.TOP_BAR_CENTERED)
				.setBottomNavigation(true)
				.build();
	}



}
