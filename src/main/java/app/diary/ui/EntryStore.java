/*
 * Keeps a shared static list of diary EventRecords and answers lookups over it: the entries on one
 * calendar day, one entry's image file paths, an entry's position, and case-insensitive text
 * search. Every method reads the same static list, so results reflect whatever has been put into
 * it so far.
 */
package app.diary.ui;

import android.util.Log;

import datepicker.EventRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EntryStore {
    public static ArrayList<EventRecord> entries = new ArrayList<>();

    /**
     * Matches on calendar day only, so times within a day are ignored; each match is also logged
     * at error level under the tag print.
     */
    public static ArrayList<EventRecord> getEntriesForDate(Date selectedDate) {
        ArrayList<EventRecord> filteredEntries = new ArrayList<>();
        for (EventRecord entry : entries) {
            if (isSameDay(entry.date, selectedDate)) {
                Log.e("print", "getEntriesForDate: " + entry.text);
                filteredEntries.add(entry);
            }
        }
        return filteredEntries;
    }

    public static ArrayList<String> getImagePaths(EventRecord entry) {
        ArrayList<String> paths = new ArrayList<>();
        for (String imageUri : entry.items) {
            paths.add(new File(imageUri).getAbsolutePath());
        }
        return paths;
    }

    /**
     * Compares year, month and day in the default time zone, so 00:01 and 23:59 on one date match,
     * while 23:59 and 00:01 of the next day do not.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses equals on EventRecord and gives -1 when no entry matches.
     */
    public static int indexOfEntry(EventRecord entry) {
        return entries.indexOf(entry);
    }

    /**
     * A null query gives an empty list; otherwise the lowercased query is looked for in the
     * lowercased text or description of each record.
     */
    public static ArrayList<EventRecord> searchEntries(String searchText) {
        ArrayList<EventRecord> searchResults = new ArrayList<>();
        if (searchText != null) {
            for (EventRecord record : entries) {
                if (record.text.toLowerCase().contains(searchText.toLowerCase()) || record.description.toLowerCase().contains(searchText.toLowerCase())) {
                    searchResults.add(record);
                }
            }
        }
        return searchResults;
    }
}
