/*
 * Shows the app's main list, where each row has a label and an icon, and a tap opens the matching
 * sound screen or, for the last entry, a web playlist. The items array drives both the adapter
 * rows and the click handling, so a row's position indexes the same label in both places. A new
 * entry needs a branch in onListItemClick and one in getView, or it gets no screen and falls
 * through to the default icon.
 */
package app.sellabex.looneytunes;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class looneytunes extends ListActivity {
	/**
	 * Row order follows this array; position in the click and view callbacks is an index into it.
	 */
	String[] items={"Bugs Bunny", "Coyote", "Daffy", "Foghorn", "Marvin", "Sylvester", "Taz", "Tweety", "Yosemite", "Various", "Videos"};							  
	private static final int MENU_SETTINGS = 0; 
	private static final int MENU_HELP = 1; 		
	TextView label;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setListAdapter(new IconicAdapter());
		label = (TextView)findViewById(R.id.label);
	}
	
	public void onListItemClick(ListView parent, View v,
								int position, long id){
		// Matching uses ==, which works here only because items and the compared literals are
		// identical compile-time constants that Java interns; labels built at run time would match
		// no branch.
		if(items[position] == "Bugs Bunny") {
			Intent i = new Intent(this, bunny.class);
			startActivity(i);
		} else if (items[position] == "Coyote") {
			Intent i = new Intent(this, coyote.class);
			startActivity(i);
		} else if (items[position] == "Daffy") {
			Intent i = new Intent(this, daffy.class);
			startActivity(i);
		} else if (items[position] == "Foghorn") {
			Intent i = new Intent(this, foghorn.class);
			startActivity(i);
		} else if (items[position] == "Marvin") {
			Intent i = new Intent(this, marvin.class);
			startActivity(i);
		} else if (items[position] == "Sylvester") {
			Intent i = new Intent(this, sylv.class);
			startActivity(i);
		} else if (items[position] == "Taz") {
			Intent i = new Intent(this, taz.class);
			startActivity(i);
		} else if (items[position] == "Tweety") {
			Intent i = new Intent(this, tweety.class);
			startActivity(i);
		} else if (items[position] == "Yosemite") {
			Intent i = new Intent(this, yosemite.class);
			startActivity(i);
		} else if (items[position] == "Various") {
			Intent i = new Intent(this, various.class);
			startActivity(i);
		} else if (items[position] == "Videos") {
		    // ACTION_VIEW with a web URI lets the system choose an app that can open it.
		    Uri uri = Uri.parse("http://m.youtube.com/#/view_playlist?p=C5632AA44F52C84B");
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(intent);
		}
	}
	
	class IconicAdapter extends ArrayAdapter<Object> {
		IconicAdapter() {
			// Passes the items array so the adapter's count equals the number of labels.
			super(looneytunes.this, R.layout.rows, items);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			
			// A recycled row is reused; a new one is inflated only when none is given, with attach
			// set to false because the ListView adds the row itself.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.rows, parent, false);				
			}
			
			// Both the text and the image are set on every call, since a recycled row still shows
			// the previous item's values.
			TextView label = (TextView)row.findViewById(R.id.label);
			label.setText(items[position]);
			
			ImageView icon = (ImageView)row.findViewById(R.id.icon);
			
			if (items[position] == "Bugs Bunny"){
				icon.setImageResource(R.drawable.bugs);
			} else if (items[position] == "Coyote"){
				icon.setImageResource(R.drawable.coyote);
			} else if (items[position] == "Daffy"){
				icon.setImageResource(R.drawable.dduck);
			} else if (items[position] == "Foghorn"){
				icon.setImageResource(R.drawable.fhorn);
			} else if (items[position] == "Marvin"){
				icon.setImageResource(R.drawable.mmartin);
			} else if (items[position] == "Sylvester"){
				icon.setImageResource(R.drawable.sylv);
			} else if (items[position] == "Taz"){
				icon.setImageResource(R.drawable.tdevil);
			} else if (items[position] == "Tweety"){
				icon.setImageResource(R.drawable.tbird);
			} else if (items[position] == "Yosemite"){
				icon.setImageResource(R.drawable.ysam);
			} else if (items[position] == "Various"){
				icon.setImageResource(R.drawable.various);
			} else {
				icon.setImageResource(R.drawable.vid);
			}
			
			return(row);
		}
	}
}
