package com.example.streamindia;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON (issue 7): an empty placeholder so the rest of the app compiles; issue 7 replaces it.
public class RegisterActivity extends AppCompatActivity {
}
