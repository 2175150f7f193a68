// Stand-in for the camera maker's SDK. Neither that SDK, which talks to the camera over Wi-Fi, nor a
// camera can be had here, so this class plays the camera itself, in the same JVM: its SD card is the
// folder named by the system property camera.sdcard (default <java.io.tmpdir>/camera-sdcard), read at
// each connect; camera.sdcard.size (bytes) gives the card a size, and camera.battery its battery level
// (default 100), both read at each ask. Nothing connects to a network.
package com.icatchtek.control.customer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.icatchtek.control.customer.type.ICatchCamEvent;
import com.icatchtek.pancam.customer.ICatchIPancamVideoPlayback;
import com.icatchtek.pancam.customer.ICatchPancamPreview;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A session with the camera at CAMERA_ADDRESS. Every answer is worked out from the SD card folder and
 * the calls made: the photos (.JPG/.PNG) and videos (.MP4/.MOV) in the folder, each with a handle that
 * stays the same while the camera runs; the properties, kept in memory while it runs; capture and
 * recording, which write new files into the folder. Events go to the listeners registered for them,
 * on the SDK's own thread.
 */
public class ICatchCameraSession {
	public static final String CAMERA_ADDRESS = "192.168.1.1";
	public static final String SDCARD_PROPERTY = "camera.sdcard";
	public static final String SDCARD_SIZE_PROPERTY = "camera.sdcard.size";
	public static final String BATTERY_PROPERTY = "camera.battery";

	public static final int PROPERTY_BATTERY_LEVEL = 0x5001;
	public static final int PROPERTY_IMAGE_SIZE = 0x5003; // "4320x3240"
	public static final int PROPERTY_DATE = 0x5011; // "20261217T102030", the camera's clock
	public static final int PROPERTY_CAPTURE_DELAY = 0x5012; // seconds
	public static final int PROPERTY_BURST_NUMBER = 0x5018;
	public static final int PROPERTY_VIDEO_SIZE = 0xd605; // "1920x1080 30": width x height, then fps
	public static final int PROPERTY_CAPTURE_DELAY_MODE = 0xd7f0;
	public static final int PROPERTY_WIFI_SSID = 0xd83c;
	public static final int PROPERTY_WIFI_PASSWORD = 0xd83d;
	/** Functions without a value: the preview runs on during a capture; recording time is counted. */
	public static final int FUNCTION_PREVIEW_WHILE_CAPTURE = 0xd704;
	public static final int FUNCTION_RECORDING_TIME = 0xd7fd;

	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 2;
	/** The camera mode while recording. Otherwise the mode is the preview mode: 1 photo, 2 video. */
	public static final int MODE_RECORDING = 17;

	/** The SDK's thread: events are delivered and playbacks kept going on it. */
	public static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "camera-sdk");
		thread.setDaemon(true);
		return thread;
	});

	private static final int DOWNLOAD_CHUNK = 32 * 1024;

	/** What the camera keeps while it runs. A connect to another SD card folder starts a new one. */
	private static class Camera {
		final File folder;
		final Map<String, Integer> handles = new HashMap<>();
		int nextHandle = 1;
		final Map<Integer, String> strings = new HashMap<>();
		final Map<Integer, List<String>> stringChoices = new HashMap<>();
		final Map<Integer, Integer> ints = new HashMap<>();
		final Map<Integer, List<Integer>> intChoices = new HashMap<>();
		final List<ICatchCameraSession> sessions = new CopyOnWriteArrayList<>();
		int previewMode = 2;
		long recordingSince = -1;
		long clockOffset;
		volatile boolean downloadCancelled;

		Camera(File folder) {
			this.folder = folder;
			strings.put(PROPERTY_IMAGE_SIZE, "4320x3240");
			stringChoices.put(PROPERTY_IMAGE_SIZE, Arrays.asList("4320x3240", "3240x2430", "3840x2160", "2592x1944", "1920x1080"));
			strings.put(PROPERTY_VIDEO_SIZE, "1920x1080 30");
			stringChoices.put(PROPERTY_VIDEO_SIZE, Arrays.asList("3840x2160 30", "2704x1520 30", "1920x1080 60", "1920x1080 30", "1280x720 60"));
			strings.put(PROPERTY_WIFI_SSID, "GarveNor_7B822A");
			strings.put(PROPERTY_WIFI_PASSWORD, "1234567890");
			ints.put(PROPERTY_BATTERY_LEVEL, 100);
			ints.put(PROPERTY_CAPTURE_DELAY, 0);
			intChoices.put(PROPERTY_CAPTURE_DELAY, Arrays.asList(0, 2, 5, 10));
			ints.put(PROPERTY_BURST_NUMBER, 1);
			intChoices.put(PROPERTY_BURST_NUMBER, Arrays.asList(1, 3, 5, 10));
			ints.put(PROPERTY_CAPTURE_DELAY_MODE, 0);
			intChoices.put(PROPERTY_CAPTURE_DELAY_MODE, Arrays.asList(0, 1));
		}
	}

	private static Camera running;

	private final Camera camera;
	private final Map<Integer, List<ICatchCameraListener>> listeners = new HashMap<>();
	private final ICatchPancamPreview preview = new ICatchPancamPreview(this);
	private final ICatchIPancamVideoPlayback videoPlayback = new ICatchIPancamVideoPlayback(this);
	private volatile boolean connected = true;

	private ICatchCameraSession(Camera camera) {
		this.camera = camera;
	}

	/** Returns a session with the camera, or null when no camera is at that address. */
	public static synchronized ICatchCameraSession connect(String address) {
		if (!CAMERA_ADDRESS.equals(address)) {
			return null;
		}
		File folder = new File(System.getProperty(SDCARD_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "camera-sdcard").getPath()));
		if (running == null || !running.folder.equals(folder)) {
			running = new Camera(folder);
		}
		ICatchCameraSession session = new ICatchCameraSession(running);
		running.sessions.add(session);
		return session;
	}

	public void disconnect() {
		connected = false;
		camera.sessions.remove(this);
		preview.stop();
		videoPlayback.stop();
	}

	public boolean checkConnection() {
		return connected;
	}

	public ICatchPancamPreview getPreview() {
		return preview;
	}

	public ICatchIPancamVideoPlayback getVideoPlayback() {
		return videoPlayback;
	}

	// ---- events

	public void addEventListener(int eventId, ICatchCameraListener listener) {
		synchronized (listeners) {
			List<ICatchCameraListener> list = listeners.get(eventId);
			if (list == null) {
				list = new ArrayList<>();
				listeners.put(eventId, list);
			}
			list.add(listener);
		}
	}

	public void delEventListener(int eventId, ICatchCameraListener listener) {
		synchronized (listeners) {
			List<ICatchCameraListener> list = listeners.get(eventId);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	/** Hands the event to the SDK's thread, which tells the listeners of every open session. */
	public void fireEvent(ICatchCamEvent event) {
		for (ICatchCameraSession session : camera.sessions) {
			THREAD.execute(() -> session.deliver(event));
		}
	}

	private void deliver(ICatchCamEvent event) {
		List<ICatchCameraListener> list;
		synchronized (listeners) {
			list = listeners.containsKey(event.getEventID())
					? new ArrayList<>(listeners.get(event.getEventID())) : new ArrayList<ICatchCameraListener>();
		}
		for (ICatchCameraListener listener : list) {
			listener.eventNotify(event);
		}
	}

	// ---- properties

	public String getCameraName() {
		return getCurrentStringPropertyValue(PROPERTY_WIFI_SSID);
	}

	public String getCameraFirmwareVersion() {
		return "FW-1.0.0";
	}

	public List<Integer> getSupportedProperties() {
		synchronized (camera) {
			List<Integer> codes = new ArrayList<>(camera.strings.keySet());
			codes.addAll(camera.ints.keySet());
			codes.addAll(Arrays.asList(PROPERTY_DATE, FUNCTION_PREVIEW_WHILE_CAPTURE, FUNCTION_RECORDING_TIME));
			return codes;
		}
	}

	public String getCurrentStringPropertyValue(int propertyId) {
		synchronized (camera) {
			if (propertyId == PROPERTY_DATE) {
				return format("yyyyMMdd'T'HHmmss", now());
			}
			return camera.strings.get(propertyId);
		}
	}

	/** A value with a list of choices must be one of them. Setting the date sets the camera's clock. */
	public boolean setStringPropertyValue(int propertyId, String value) {
		synchronized (camera) {
			if (propertyId == PROPERTY_DATE) {
				try {
					camera.clockOffset = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).parse(value).getTime()
							- System.currentTimeMillis();
					return true;
				} catch (ParseException e) {
					return false;
				}
			}
			List<String> choices = camera.stringChoices.get(propertyId);
			if (value == null || !camera.strings.containsKey(propertyId) || (choices != null && !choices.contains(value))) {
				return false;
			}
			camera.strings.put(propertyId, value);
			return true;
		}
	}

	public List<String> getSupportedStringPropertyValues(int propertyId) {
		synchronized (camera) {
			List<String> choices = camera.stringChoices.get(propertyId);
			return choices == null ? new ArrayList<String>() : new ArrayList<>(choices);
		}
	}

	/** -1 for a property the camera does not have. */
	public int getCurrentPropertyValue(int propertyId) {
		if (propertyId == PROPERTY_BATTERY_LEVEL) {
			return Integer.getInteger(BATTERY_PROPERTY, 100);
		}
		synchronized (camera) {
			Integer value = camera.ints.get(propertyId);
			return value == null ? -1 : value;
		}
	}

	/** Only a property with a list of choices can be set (so not the battery level), to one of them. */
	public boolean setPropertyValue(int propertyId, int value) {
		synchronized (camera) {
			List<Integer> choices = camera.intChoices.get(propertyId);
			if (choices == null || !choices.contains(value)) {
				return false;
			}
			camera.ints.put(propertyId, value);
			return true;
		}
	}

	public List<Integer> getSupportedPropertyValues(int propertyId) {
		synchronized (camera) {
			List<Integer> choices = camera.intChoices.get(propertyId);
			return choices == null ? new ArrayList<Integer>() : new ArrayList<>(choices);
		}
	}

	public boolean isSDCardExist() {
		return camera.folder.isDirectory();
	}

	/** Width, height and fps of the current video size. */
	public int[] getVideoSize() {
		String[] parts = getCurrentStringPropertyValue(PROPERTY_VIDEO_SIZE).split("[x ]");
		return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
	}

	/** Bits per second of a video (and of the preview stream) at the current video size. */
	public int getVideoBitRate() {
		int[] size = getVideoSize();
		return size[0] * size[1] / 12 * size[2];
	}

	/** Seconds of video that still fit on the SD card: its free space, or its size less its files. */
	public int getRecordingRemainTime() {
		if (!isSDCardExist()) {
			return 0;
		}
		long free = camera.folder.getUsableSpace();
		Long size = Long.getLong(SDCARD_SIZE_PROPERTY);
		if (size != null) {
			free = size;
			for (File file : camera.folder.listFiles()) {
				free -= file.length();
			}
		}
		return (int) Math.min(Integer.MAX_VALUE, free * 8 / getVideoBitRate());
	}

	/** The preview stream, e.g. "H264?W=1920&H=1080&BR=5184000&FPS=30": it follows the video size. */
	public String getCurrentStreamInfo() {
		int[] size = getVideoSize();
		return "H264?W=" + size[0] + "&H=" + size[1] + "&BR=" + getVideoBitRate() + "&FPS=" + size[2];
	}

	// ---- modes, capture and recording

	public int getCurrentCameraMode() {
		synchronized (camera) {
			return camera.recordingSince >= 0 ? MODE_RECORDING : camera.previewMode;
		}
	}

	public boolean changePreviewMode(int mode) {
		synchronized (camera) {
			if (camera.recordingSince >= 0) {
				return false;
			}
			camera.previewMode = mode;
			return true;
		}
	}

	/** Writes a small JPEG of the current image size's shape, named with the camera's time. */
	public boolean capturePhoto() {
		if (!isSDCardExist() || getCurrentCameraMode() == MODE_RECORDING) {
			return false;
		}
		fireEvent(new ICatchCamEvent(ICatchCamEvent.CAPTURE_START, 0, 0, null));
		String[] size = getCurrentStringPropertyValue(PROPERTY_IMAGE_SIZE).split("x");
		int width = 320;
		Bitmap photo = Bitmap.createBitmap(width, width * Integer.parseInt(size[1]) / Integer.parseInt(size[0]),
				Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		File file = newFile("IMG_", ".JPG");
		try (OutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
		fireEvent(new ICatchCamEvent(ICatchCamEvent.CAPTURE_COMPLETE, 0, 0, null));
		fireFileAdded(file);
		return true;
	}

	public boolean startVideoCapture() {
		synchronized (camera) {
			if (!isSDCardExist() || camera.recordingSince >= 0) {
				return false;
			}
			camera.recordingSince = System.currentTimeMillis();
			return true;
		}
	}

	/** Writes the video: as many bytes as the time recorded takes at the current bit rate. */
	public boolean stopVideoCapture() {
		long seconds;
		synchronized (camera) {
			if (camera.recordingSince < 0) {
				return false;
			}
			seconds = Math.max(1, (System.currentTimeMillis() - camera.recordingSince) / 1000);
			camera.recordingSince = -1;
		}
		File file = newFile("VID_", ".MP4");
		try (RandomAccessFile video = new RandomAccessFile(file, "rw")) {
			video.setLength(seconds * getVideoBitRate() / 8);
		} catch (IOException e) {
			return false;
		}
		fireEvent(new ICatchCamEvent(ICatchCamEvent.VIDEO_OFF, 0, 0, null));
		fireFileAdded(file);
		return true;
	}

	private File newFile(String prefix, String suffix) {
		long time = now();
		File file;
		while ((file = new File(camera.folder, prefix + format("yyyyMMddHHmmss", time) + suffix)).exists()) {
			time += 1000;
		}
		return file;
	}

	private void fireFileAdded(File file) {
		fireEvent(new ICatchCamEvent(ICatchCamEvent.FILE_ADDED, 0, 0, describe(file, handleOf(file))));
	}

	private long now() {
		return System.currentTimeMillis() + camera.clockOffset;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	// ---- files

	private static int typeOf(File file) {
		String name = file.getName().toUpperCase(Locale.US);
		if (!file.isFile()) {
			return 0;
		} else if (name.endsWith(".JPG") || name.endsWith(".PNG")) {
			return TYPE_PHOTO;
		} else if (name.endsWith(".MP4") || name.endsWith(".MOV")) {
			return TYPE_VIDEO;
		}
		return 0;
	}

	private int handleOf(File file) {
		synchronized (camera) {
			Integer handle = camera.handles.get(file.getName());
			if (handle == null) {
				handle = camera.nextHandle++;
				camera.handles.put(file.getName(), handle);
			}
			return handle;
		}
	}

	/** Photos give the bounds of their image; videos the current video size. */
	private ICatchFile describe(File file, int handle) {
		int type = typeOf(file);
		int width;
		int height;
		if (type == TYPE_PHOTO) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			width = options.outWidth;
			height = options.outHeight;
		} else {
			int[] size = getVideoSize();
			width = size[0];
			height = size[1];
		}
		return new ICatchFile(handle, type, file.getName(), file.length(), format("yyyyMMdd'T'HHmmss", file.lastModified()),
				width, height);
	}

	/** Every photo and video on the card, in the order of their handles (first seen, by name). */
	private List<ICatchFile> files() {
		List<ICatchFile> list = new ArrayList<>();
		File[] found = camera.folder.listFiles();
		if (found == null) {
			return list;
		}
		Arrays.sort(found);
		for (File file : found) {
			if (typeOf(file) != 0) {
				list.add(describe(file, handleOf(file)));
			}
		}
		list.sort(Comparator.comparingInt(ICatchFile::getFileHandle));
		return list;
	}

	public ICatchFile findFile(int handle) {
		for (ICatchFile file : files()) {
			if (file.getFileHandle() == handle) {
				return file;
			}
		}
		return null;
	}

	public int getFileCount() {
		return files().size();
	}

	/** The files whose type is in typeMask (1 photos, 2 videos), from start to end counted from 1. */
	public List<ICatchFile> listFiles(int typeMask, int start, int end) {
		if (start < 1 || end < start) {
			return null;
		}
		List<ICatchFile> list = new ArrayList<>();
		for (ICatchFile file : files()) {
			if ((file.getFileType() & typeMask) != 0) {
				list.add(file);
			}
		}
		return new ArrayList<>(list.subList(Math.min(start - 1, list.size()), Math.min(end, list.size())));
	}

	/** A small JPEG of a photo; null for a video. */
	public ICatchFrameBuffer getThumbnail(ICatchFile file) {
		return jpegOf(file, 160, 120);
	}

	/** A JPEG of a photo that fits the screen; null for a video. */
	public ICatchFrameBuffer getQuickview(ICatchFile file) {
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		return jpegOf(file, screen.widthPixels, screen.heightPixels);
	}

	private ICatchFrameBuffer jpegOf(ICatchFile file, int maxWidth, int maxHeight) {
		ICatchFile found = findFile(file.getFileHandle());
		if (found == null || found.getFileType() != TYPE_PHOTO) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, Math.min(found.getFileWidth() / maxWidth, found.getFileHeight() / maxHeight));
		Bitmap image = BitmapFactory.decodeFile(new File(camera.folder, found.getFileName()).getPath(), options);
		if (image == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / image.getWidth(), (float) maxHeight / image.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), true);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
		ICatchFrameBuffer buffer = new ICatchFrameBuffer();
		buffer.setBuffer(jpeg.toByteArray());
		buffer.setFrameSize(jpeg.size());
		return buffer;
	}

	/**
	 * Copies the file to path in chunks, at about the pace of the camera's Wi-Fi, so the copy is seen
	 * to grow. False when the file is gone, the copy fails or cancelDownload stops it.
	 */
	public boolean downloadFile(ICatchFile file, String path) {
		ICatchFile found = findFile(file.getFileHandle());
		if (found == null) {
			return false;
		}
		camera.downloadCancelled = false;
		try (InputStream in = new FileInputStream(new File(camera.folder, found.getFileName()));
				OutputStream out = new FileOutputStream(path)) {
			byte[] chunk = new byte[DOWNLOAD_CHUNK];
			int read;
			while ((read = in.read(chunk)) > 0) {
				if (camera.downloadCancelled) {
					return false;
				}
				out.write(chunk, 0, read);
				out.flush();
				Thread.sleep(10);
			}
			return true;
		} catch (IOException | InterruptedException e) {
			return false;
		}
	}

	public boolean cancelDownload() {
		camera.downloadCancelled = true;
		return true;
	}

	public boolean deleteFile(ICatchFile file) {
		ICatchFile found = findFile(file.getFileHandle());
		return found != null && new File(camera.folder, found.getFileName()).delete();
	}

	/** Empties the SD card. */
	public boolean formatStorage() {
		if (!isSDCardExist()) {
			return false;
		}
		empty(camera.folder);
		return true;
	}

	private static void empty(File folder) {
		for (File file : folder.listFiles()) {
			if (file.isDirectory()) {
				empty(file);
			}
			file.delete();
		}
	}
}
