package zenratra.com.gimorracinese.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import zenratra.com.gimorracinese.type.DatiApplicazione;

/**
 * The game's data is a serialised DatiApplicazione in the app's files folder.
 */
public class FileHelper {
	private static final String FILE_DATI="dati.dat";

	public static void salvaDati(Context context, DatiApplicazione dati) throws IOException {
		try (ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), FILE_DATI)))) {
			out.writeObject(dati);
		}
	}

	/**
	 * Null when nothing is saved yet.
	 */
	public static Object getDati(Context context) throws IOException, ClassNotFoundException {
		File file=new File(context.getFilesDir(), FILE_DATI);
		if (!file.exists())
			return null;
		try (ObjectInputStream in=new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		}
	}

	/**
	 * Throws FileNotFoundException when the file is missing.
	 */
	public static String leggiBodyFile(String file) throws IOException {
		return leggiBody(new FileInputStream(file));
	}

	public static void salvaBodyFile(Context context, String file, String body) throws IOException {
		try (FileOutputStream out=new FileOutputStream(file)) {
			out.write(body.getBytes("UTF-8"));
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text, and closes it.
	 */
	static String leggiBody(InputStream stream) throws IOException {
		try (InputStream in=stream) {
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] buffer=new byte[4096];
			int n;
			while ((n=in.read(buffer))!=-1)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		}
	}
}
