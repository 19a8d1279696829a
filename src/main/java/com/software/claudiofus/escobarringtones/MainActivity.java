package com.software.claudiofus.escobarringtones;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import utils.AppOpenManager;
import utils.Quote;
import utils.Strings;

/**
 * Main activity hosting the navigation drawer and its fragments.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    //This code identifies the permission request
    protected final static int MY_PERMISSION_REQUEST_CODE = 100;

    //It allows us to keep the reference to the previous activity
    //in order to open the app when it goes in foreground
    private static AppOpenManager appOpenManager;

    //The list containing all quotes of Pablo Escobar to show
    private static final ArrayList<Quote> QUOTE_LIST = new ArrayList<>();

    /**
     * Set for three seconds after the first back press; a second press inside that window finishes
     * the activity.
     */
    private static boolean TO_CLOSE = false;

    /**
     * Returns the quote's list.
     * @return an ArrayList<> of Quote type objects.
     */
    public static ArrayList<Quote> getQuoteList()
    {
        return QUOTE_LIST;
    }

    /**
     * Populate the quote list based on the preferred app language.
     * @param context reference to the current activity
     */
    public static void populateList(Context context)
    {
        //Retrieve the reference to shared preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name),
                Context.MODE_PRIVATE);

        // A null value means the user never chose a language, which selects the device locale
        // branch below.
        String language = sharedPreferences.getString(Strings.PREFERRED_LANG, null);

        // Cleared first so repeated calls replace the contents instead of appending duplicates.
        QUOTE_LIST.clear();

        // A stored value that matches none of the four language names leaves the list empty.
        if(language != null)
        {
            if(language.equals(context.getString(R.string.italian)))
            {
                QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_IT, context));
            }
            else if(language.equals(context.getString(R.string.spanish)))
            {
                QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_ES, context));
            }
            else if(language.equals(context.getString(R.string.portuguese)))
            {
                QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_PT, context));
            }
            else if(language.equals(context.getString(R.string.english)))
            {
                QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON, context));
            }
        }
        else if(Locale.getDefault().getLanguage().equals(new Locale(Strings.IT).getLanguage()))
            QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_IT, context));
        else if(Locale.getDefault().getLanguage().equals(new Locale(Strings.ES).getLanguage()))
            QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_ES, context));
        else if(Locale.getDefault().getLanguage().equals(new Locale(Strings.PT).getLanguage()))
            QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON_PT, context));
        else
            QUOTE_LIST.addAll(Quote.getQuotesFromFile(Strings.QUOTES_JSON, context));

        // Shuffles in place, so every holder of the list returned by getQuoteList sees the new
        // order.
        Collections.shuffle(QUOTE_LIST);
    }

    /**
     * Shows the actual view on the screen.
     * @param savedInstanceState reference to a mapping between String keys and values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The superclass call must come first so the activity is initialised before views are
        // inflated.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Create toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        //Allows to use a drawer layout with the toolbar
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // The toggle is still synced when the drawer is missing, but it then receives no drawer
        // events.
        if (drawer != null)
        {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Selections from the drawer are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        //Check the first item of the drawer menu
        navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

        //Instantiate fragment displaying the main view (with quotes)
        HomeFragment firstItemToShow = new HomeFragment();

        //Other fragments will be added in the back stack
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content, firstItemToShow
        ).commit();

        //Require the necessary permission on devices with API Level >= 23
        if(ActivityCompat.shouldShowRequestPermissionRationale (this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
            Toast.makeText(this, getString(R.string.check_prefs), Toast.LENGTH_LONG).show();
        else
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSION_REQUEST_CODE);

        //Initializes the Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus -> {});

        //Creates a AppOpenManager object to enable the app open
        appOpenManager = new AppOpenManager(this);
    }
    
    /**
     * Allows the exit from the app by pressing the back button twice
     * in less than 3 seconds and navigates to the back stack.
     */
    @Override
    public void onBackPressed()
    {
        // A press while the drawer is open only closes it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        // When the window is open the activity finishes, but the fragment code below still runs on
        // the same press.
        if (TO_CLOSE)
        {
            finish();
        }
        else
        {
            Toast.makeText(this, getApplicationContext()
                            .getString(R.string.press_exit),
                    Toast.LENGTH_SHORT).show();

            TO_CLOSE = true;
            // Clears the flag after 3000 ms, so the exit needs a second press within three
            // seconds.
            new Handler().postDelayed(() -> TO_CLOSE = false, 3000);
        }

        // No back stack entry is ever added in this class, so this branch replaces the content
        // with a fresh home fragment on every back press.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            //No fragments in back stack --> put the home fragment on the top of the back stack
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            //Check the first item of the drawer menu
            navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

            //Instantiate fragment displaying the home view
            HomeFragment firstItemToShow = new HomeFragment();

            //Put the home fragment on the top of the back stack
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content, firstItemToShow
            ).commit();
        }
        else
        {
            //Move to the next button on the stack (go back)
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Shows the selected fragment on the screen
     * @param item an item of the drawer menu
     * @return a boolean value indicating if the action was successful
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        //Handle navigation view item clicks here
        int id = item.getItemId();

        //We will show the users' favorite quotes
        if (id == R.id.nav_saved_quotes)
        {
            //Saved quotes tab
            SavedQuotesFragment savedQuotesFragment = new SavedQuotesFragment();

            // Replaced without addToBackStack, so back never returns to the previous fragment.
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content,savedQuotesFragment
            ).commit();
        }

        //We will allow the users to set their preferences
        else if (id == R.id.nav_settings)
        {
            //Settings tab
            SettingsFragment settingsFragment = new SettingsFragment();

            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content, settingsFragment
            ).commit();
        }

        //We will show all ringtones
        else if (id == R.id.nav_ringtones)
        {
            //Ringtones tab
            RingtonesFragment ringtonesFragment = new RingtonesFragment();

            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content, ringtonesFragment
            ).commit();
        }
        else if (id == R.id.nav_sharing)
        {
            //Sharing tab
            NavigationView view = findViewById(R.id.nav_view);
            // Shares through the navigation view's context and returns early, so the drawer stays
            // open and no checked item changes.
            Utils.shareApp(view.getContext());
            return true;
        }
        else
        {
            //Home - main view
            HomeFragment firstItemToShow = new HomeFragment();

            NavigationView navigationView = findViewById(R.id.nav_view);
            // Re-registers the same listener; the home fragment also marks the home item as
            // checked when its view is built.
            navigationView.setNavigationItemSelectedListener(this);

            //Check the first item of the drawer menu
            navigationView.getMenu().findItem(R.id.nav_home).setChecked(true);

            getSupportFragmentManager().beginTransaction().replace(
                    R.id.content, firstItemToShow
            ).commit();
        }

        // Every fragment selection closes the drawer once the transaction is committed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
