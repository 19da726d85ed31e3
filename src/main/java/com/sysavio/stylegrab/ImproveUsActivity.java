package com.sysavio.stylegrab;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.sysavio.stylegrab.applicationState.MyApplication;
import com.firebase.client.Firebase;

import java.util.Random;
import java.util.UUID;

public class ImproveUsActivity extends AppCompatActivity {


    Firebase myFirebaseRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_us);

        // command to set up firebase's storage methods.
        Firebase.setAndroidContext(MyApplication.getAppContext());
        myFirebaseRef = new Firebase("https://YOUR_FIREBASE_APP.firebaseio.com/");


    }

    // random generation of numbers between min and max, inclusive
    public int randomInteger(int min, int max) {
        Random rand = new Random();

        return rand.nextInt((max - min) + 1) + min;
    }

    public void submit(View view) {

        EditText inputView = (EditText) findViewById(R.id.inputFeats);
        String input = String.valueOf(inputView.getText());

        // generates the key and place the msg in
        String child = "msg_" + UUID.randomUUID();

        if (input.length() > 2) {
            myFirebaseRef.child(child).setValue(input);

            Snackbar.make(view, "Thank you for your input!", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }

        // standard procedure, clear up the old information submitted
        inputView.setText("");

    }

}
