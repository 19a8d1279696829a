// Small working replacement for Firebase Storage, which no registry here serves: see FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path + "/" + pathString);
    }

    /** Succeeds with the object's http URL on loopback, or fails when the object is not there. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        if (storage.object(path) == null) {
            source.setException(new FileNotFoundException("Object does not exist at location: " + path));
            return source.getTask();
        }
        try {
            source.setResult(Uri.parse(storage.baseUrl() + path));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
