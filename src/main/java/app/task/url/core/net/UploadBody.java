package app.task.url.core.net;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** A multipart form body carrying files, e.g. the picture for the upload host. */
public class UploadBody {
    private final MultipartBody.Builder builder;

    private UploadBody(MultipartBody.Builder builder) {
        this.builder = builder;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The body with these fields added in front of the files. */
    public MultipartBody toRequestBody(java.util.Map<String, String> fields) {
        MultipartBody.Builder out = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (java.util.Map.Entry<String, String> e : fields.entrySet()) {
            out.addFormDataPart(e.getKey(), e.getValue());
        }
        for (MultipartBody.Part part : builder.build().parts()) {
            out.addPart(part);
        }
        return out.build();
    }

    public static class Builder {
        private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        public Builder file(String name, File file) {
            builder.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
            return this;
        }

        public UploadBody build() {
            return new UploadBody(builder);
        }
    }
}
