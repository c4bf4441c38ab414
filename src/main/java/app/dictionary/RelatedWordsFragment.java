/*
 * Top-level menu screen that lists the app's sections and opens the one the user taps. onCreate
 * loads three string arrays and a fixed icon list into static fields and builds the adapter once.
 * onViewCreated binds that adapter to the list and empties the fragment back stack, so this screen
 * ends up with no entries beneath it each time its view is created. A tap is routed by comparing
 * the tapped row's title text with known string resources. The matching fragment then replaces the
 * container content with a back-stack entry, so Back returns here.
 */
package app.dictionary;

import app.res.AttrRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes2;

import app.adapters.ImageTextArrayAdapter;
import app.util.Toaster;
import app.dictionary2.DictionaryUtils;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class RelatedWordsFragment extends Fragment {

	ListView menuList;

	
	/**
	 * These arrays are static, so every instance shares them, and each onCreate overwrites them
	 * with fresh copies from resources.
	 */
	static String[] menuTitles;
	static String[] menuSubtitles;
	static String[] menuDetails;
	static Integer[] menuIcons;
	
	ImageTextArrayAdapter menuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

		Resources res = getResources();
		menuTitles = res.getStringArray(AttrRes.menu_titles);
		menuSubtitles = res.getStringArray(AttrRes.menu_subtitles);
		menuDetails = res.getStringArray(AttrRes.menu_details);
		// Nineteen icons, passed together with the three string arrays to a single adapter.
		menuIcons = new Integer[]{DrawableRes.menu_icon_1, DrawableRes.menu_icon_2, DrawableRes.menu_icon_3, DrawableRes.menu_icon_4,
				DrawableRes.menu_icon_5, DrawableRes.menu_icon_6, DrawableRes.menu_icon_7, DrawableRes.menu_icon_8,
				DrawableRes.menu_icon_9, DrawableRes.menu_icon_10, DrawableRes.menu_icon_11, DrawableRes.menu_icon_12,
				DrawableRes.menu_icon_13, DrawableRes.menu_icon_14, DrawableRes.menu_icon_15, DrawableRes.menu_icon_16,
				DrawableRes.menu_icon_17, DrawableRes.menu_icon_18, DrawableRes.menu_icon_19};

		// The adapter is built in onCreate, so the same instance is reused when the view is
		// recreated on returning from the back stack.
		menuAdapter = new ImageTextArrayAdapter(getActivity(), menuIcons, menuTitles, menuDetails, menuSubtitles);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getActivity().setTitle(StringRes2.related_words);
	}

	/**
	 * popBackStack with a null name and POP_BACK_STACK_INCLUSIVE removes every entry, and the pop
	 * is queued rather than run at once; with an empty stack nothing is popped.
	 */
	void clearBackStack(){
		//remove all items from stack when reached top level screen.
		if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
		  getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Clears any views left in the container before this layout is inflated into it.
		if(container != null)
			 container.removeAllViews();

		View view = inflater.inflate(LayoutRes.fragment_related_words, container, false);
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList(view);
        // Runs each time the view is created, so no back-stack entries are left beneath this
        // screen.
        clearBackStack();
    }

    void setupList(View view)
	{	
		try{

			menuList = view.findViewById(IdRes.list_view);
			menuList.setDivider(null);
			menuList.setAdapter(menuAdapter);
			
			menuList.setOnItemClickListener((parent, itemView, position, id) -> RelatedWordsFragment.this.onMenuItemClick(parent, itemView, position, id));
			                
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void onMenuItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		
			// Routing uses the visible title text of the tapped row, not its position, so each
			// title in menu_titles must equal one of the string resources below to open anything.
			String itemText = ((TextView) itemView.findViewById(IdRes.txt_title)).getText().toString();
			
			Fragment fragment = null;
			
			if(itemText.equals(getString(StringRes2.word_search))){
		 		fragment = new WordSearchFragment();
		 	}else if(itemText.equals(getString(StringRes2.malayalam_main))){
				fragment = new MalayalamMainFragment();
			}else if(itemText.equals(getString(StringRes2.favorites))){
				fragment = new FavoritesFragment();
			}else if(itemText.equals(getString(StringRes2.category))){
				fragment = new CategoryFragment();
			}else if(itemText.equals(getString(StringRes2.proverbs))){
				fragment = new ProverbsFragment();
			}else if(itemText.equals(getString(StringRes2.recent))){
				fragment = new RecentFragment();
			}else if(itemText.equals(getString(StringRes2.antonyms))){
				fragment = new AntonymsFragment();
			}else if(itemText.equals(getString(StringRes2.synonyms))){
				fragment = new SynonymsFragment();
			}else if(itemText.equals(getString(StringRes2.homonyms))){
				fragment = new HomonymsFragment();
			}else if(itemText.equals(getString(StringRes2.homophones))){
				fragment = new HomophonesFragment();
			}else if(itemText.equals(getString(StringRes2.tabbed_word_list))){
				fragment = new TabbedWordListFragment();
			}else if(itemText.equals(getString(StringRes2.quotes))){
				fragment = new QuotesTabFragment();
			}else if(itemText.equals(getString(StringRes2.abbreviations))){
				fragment = new AbbreviationsFragment();
			}else if(itemText.equals(getString(StringRes2.web_page))){
                // The web page entry checks connectivity first and returns early with a toast when
                // the device is offline.
                if(!DictionaryUtils.isNetworkAvailable(getActivity())) {
                    Toaster.show(getActivity(), "Please check your internet connection");
                    return;
                }
				Bundle bundle = new Bundle();
				bundle.putString("url", DictionaryUtils.feedbackUrl);
				bundle.putString("title", getString(StringRes2.web_page));
				// This entry opens through DictionaryUtils.addFragment with its url and title
				// arguments, then returns so the replace transaction below is skipped.
				DictionaryUtils.addFragment(getActivity(), new WebPageFragment(), bundle);

				return;
			}else if(itemText.equals(getString(StringRes2.number_to_words))){
				fragment = new NumberToWordsFragment();
			}else if(itemText.equals(getString(StringRes2.abbreviations2))){
				fragment = new AbbreviationsFragment2();
			}else if(itemText.equals(getString(StringRes2.feedback))){
                fragment = new FeedbackFragment();
            }else if(itemText.equals(getString(StringRes2.idioms))){
                fragment = new IdiomsFragment();
            }
			else if(itemText.equals(getString(StringRes2.phrasal_verbs))){
                fragment = new PhrasalVerbsFragment();
            }

		     // A title with no match leaves fragment null, and the tap does nothing.
		     if(fragment != null) {

                 FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                 FragmentTransaction transaction = fragmentManager.beginTransaction();

                 // Replaces whatever is in fragment_container and records the change, so Back pops
                 // to this menu.
                 transaction.replace(IdRes.fragment_container, fragment);
                 transaction.addToBackStack(null);
                 transaction.commit();
		     }		
	}
}
