/*
 * Starts Main and finishes at once, so this activity leaves the back stack and Back from Main does
 * not come back here.
 */
package com.telmetor.malayalam_dictionary.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmetor.Main;

public class SplashScreen extends AppCompatActivity {

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Intent intent = new Intent(this, Main.class);
      startActivity(intent);
      finish();

   }

}
