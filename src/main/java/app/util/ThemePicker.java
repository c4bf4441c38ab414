/*
 * Shows a theme dialog tinted with the stored theme's color. When the user picks a different
 * theme, it saves the new name, sets night mode and asks the Main activity to reapply its theme.
 * Theme names map to indexes 0 to 20 twice: name to index when the dialog opens, and index to name
 * in the listener. The same index also selects an entry of the themeColors typed array, so all
 * three orders must stay aligned.
 */
package app.util;

import app.res.AttrRes;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.telmetor.Main;
import com.telmetor.common.AppPreferences;
import com.telmetor.common.InitApplication;

import app.dialog.ThemeDialogBuilder;

public class ThemePicker {
    Activity activity;
    AppPreferences preferences;
    /**
     * -1 means no match. The field persists between calls, so a stored name that matches none of
     * the branches keeps the previous call's index.
     */
    int selectedThemeIndex = -1;

    public ThemePicker(Activity activity) {
        this.activity = activity;
        preferences = new AppPreferences(activity);
    }

    public void showThemeDialog() {
        try {
            ThemeDialogBuilder themeDialog = new ThemeDialogBuilder(activity);
            themeDialog.setCancelable(true);
            themeDialog.setTitle("Choose your theme");
            // Re-created on each open so the stored theme is read fresh.
            preferences = new AppPreferences(activity);
            String theme = preferences.getTheme();
            // For example, a stored "teal" gives index 13, the fourteenth entry of themeColors.
            if (theme.equals("orange")) {
                selectedThemeIndex = 0;
            } else if (theme.equals("blue")) {
                selectedThemeIndex = 1;
            } else if (theme.equals("green")) {
                selectedThemeIndex = 2;
            } else if (theme.equals("white")) {
                selectedThemeIndex = 3;
            } else if (theme.equals("red")) {
                selectedThemeIndex = 4;
            } else if (theme.equals("pink")) {
                selectedThemeIndex = 5;
            } else if (theme.equals("purple")) {
                selectedThemeIndex = 6;
            } else if (theme.equals("yellow")) {
                selectedThemeIndex = 7;
            } else if (theme.equals("lime")) {
                selectedThemeIndex = 8;
            } else if (theme.equals("night_blue")) {
                selectedThemeIndex = 9;
            } else if (theme.equals("concrete")) {
                selectedThemeIndex = 10;
            } else if (theme.equals("silver")) {
                selectedThemeIndex = 11;
            } else if (theme.equals("brown")) {
                selectedThemeIndex = 12;
            } else if (theme.equals("teal")) {
                selectedThemeIndex = 13;
            } else if (theme.equals("grey")) {
                selectedThemeIndex = 14;
            } else if (theme.equals("indigo")) {
                selectedThemeIndex = 15;
            } else if (theme.equals("deep_orange")) {
                selectedThemeIndex = 16;
            } else if (theme.equals("peach")) {
                selectedThemeIndex = 17;
            } else if (theme.equals("dark_pink")) {
                selectedThemeIndex = 18;
            }
            else if (theme.equals("military")) {
                selectedThemeIndex = 19;
            } else if (theme.equals("dark")) {
                selectedThemeIndex = 20;
            }
            if (selectedThemeIndex >= 0) {
                TypedArray primaryThemeColor = activity.getResources().obtainTypedArray(AttrRes.themeColors);
                // Falls back to white when the entry is not a color. The array is recycled right
                // after this single read.
                int primaryColor = primaryThemeColor.getColor(selectedThemeIndex, Color.WHITE);
                primaryThemeColor.recycle();
                themeDialog.setPrimaryColor(primaryColor);
            }

            themeDialog.show();
            themeDialog.setOnThemeSelectedListener(
                    new ThemeDialogBuilder.ThemeSelectedListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onThemeSelected(int themeTagIndex, int resourceColor) {
                            // Picking the current theme returns without saving or dismissing, so
                            // the dialog stays open.
                            if (themeTagIndex == selectedThemeIndex) {
                                return;
                            }
                            String themeTag;
                            // Index 0 and any index not listed fall through to "orange".
                            switch (themeTagIndex) {
                                case 1:
                                    themeTag = "blue";
                                    break;
                                case 2:
                                    themeTag = "green";
                                    break;
                                case 3:
                                    themeTag = "white";
                                    break;
                                case 4:
                                    themeTag = "red";
                                    break;
                                case 5:
                                    themeTag = "pink";
                                    break;
                                case 6:
                                    themeTag = "purple";
                                    break;
                                case 7:
                                    themeTag = "yellow";
                                    break;
                                case 8:
                                    themeTag = "lime";
                                    break;
                                case 9:
                                    themeTag = "night_blue";
                                    break;
                                case 10:
                                    themeTag = "concrete";
                                    break;
                                case 11:
                                    themeTag = "silver";
                                    break;
                                case 12:
                                    themeTag = "brown";
                                    break;
                                case 13:
                                    themeTag = "teal";
                                    break;
                                case 14:
                                    themeTag = "grey";
                                    break;
                                case 15:
                                    themeTag = "indigo";
                                    break;
                                case 16:
                                    themeTag = "deep_orange";
                                    break;
                                case 17:
                                    themeTag = "peach";
                                    break;
                                case 18:
                                    themeTag = "dark_pink";
                                    break;
                                case 19:
                                    themeTag = "military";
                                    break;
                                case 20:
                                    // Dark is the only choice that turns night mode on.
                                    InitApplication.getInstance().setNightMode(true);
                                    themeTag = "dark";
                                    break;
                                default:
                                    themeTag = "orange";
                            }

                            preferences.setTheme(themeTag);
                            themeDialog.dismiss();
                            // Indexes below 20, including 0 for orange and any negative value,
                            // turn night mode off. An index above 20 saves "orange" and leaves
                            // night mode as it is. The activity must be a Main for the cast that
                            // follows.
                            if (themeTagIndex < 20) {
                                InitApplication.getInstance().setNightMode(false);
                            }
                            ((Main) activity).applyTheme();
                        }
                    });
        } catch (Exception err) {
            // Covers only the dialog setup; the listener runs later, outside this try.
            err.printStackTrace();
        }
    }
}
