/*
 * Store screen that lists sound packs fetched from ApiClient one page at a time, and lets the user
 * log in, buy packs with coins, download them and install them. A pull-to-refresh handler starts a
 * plain thread that runs loadPacks. loadPacks makes the blocking ApiClient call, flags each pack
 * as installed or purchased from SoundLibrary's two file lists, and then posts to the UI thread to
 * merge the results into the packs list that the adapter reads. A buy goes from handlePackAction
 * through ApiClient.purchase to PackDownloadTask, which installs the file and then reloads the
 * first page. Login state is ApiClient's static userId and coins, which refreshBalance renders,
 * and nextOffset is the shared paging cursor, where -1 means the first page.
 */
package com.tormero.drumpad;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.apmobilesecuritysdk.f.SecurityStore;
import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.dialogs.LoginDialog;
import app.dialogs.SongPlayerDialog;
import net.ApiClient;
import net.SoundPack;
import app.storage.SoundLibrary;
import app.storage.StoragePaths;
import app.storage.Toaster;
import util.NetworkState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class StoreActivity extends AppCompatActivity implements View.OnClickListener, LoginDialog.Listener {

    private PtrClassicFrameLayout refreshLayout;

    private ImageButton backButton;
    private ImageButton installedButton;
    private TextView balanceLabel;
    private Button loginButton;
    private Button rechargeButton;
    private TextView promptLabel;
    private View helpButton;

    private PackListAdapter storeAdapter;

    private TextView complainLabel;

    /**
     * The rows the adapter renders, in the order the server returned them. loadPacks appends to it
     * on the UI thread, and a first-page load or a pull-down refresh clears it.
     */
    private ArrayList<SoundPack> packs = new ArrayList<SoundPack>();

    /**
     * Paging cursor sent to ApiClient.listPacks. -1 asks for the first page. After a page loads it
     * becomes the last pack's id minus one, so if the last id is 120 the next request uses 119.
     */
    private int nextOffset = -1;

    private SharedPreferences preferences;

    private LoginDialog loginDialog;

    private SongPlayerDialog previewPlayer;

    private ProgressDialog busyDialog;

    /**
     * Horizontal bar that starts indeterminate. PackDownloadTask switches it to a 0 to 100 scale
     * at the first progress update.
     */
    private ProgressDialog downloadDialog;

    public Toaster toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because LoginDialog is given this toaster.
        toaster = new Toaster(this);

        // Must be set up before the pull-to-refresh callbacks below call isNetworkAvailable.
        NetworkState.getInstance().init(this);

        previewPlayer = new SongPlayerDialog(this);

        loginDialog = new LoginDialog(this, toaster);
        loginDialog.setListener(this);

        busyDialog = new ProgressDialog(this);
        busyDialog.setCancelable(false);

        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setIndeterminate(true);
        downloadDialog.setCancelable(false);

        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_store);

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        installedButton = (ImageButton) findViewById(R.id.installedButton);
        installedButton.setOnClickListener(this);

        balanceLabel = (TextView) findViewById(R.id.balanceLabel);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        rechargeButton = (Button) findViewById(R.id.rechargeButton);
        rechargeButton.setOnClickListener(this);

        complainLabel = (TextView) findViewById(R.id.complainLabel);
        complainLabel.setOnClickListener(this);

        helpButton = findViewById(R.id.helpButton);
        helpButton.setOnClickListener(this);

        promptLabel = (TextView) findViewById(R.id.promptLabel);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.storePTR);
        refreshLayout.setLoadingMinTime(0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            // A load-more keeps nextOffset and the current list, so the page that loadPacks
            // fetches is appended below the rows already shown. The fetch runs on a new thread
            // because loadPacks blocks on the network.
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (NetworkState.getInstance().isNetworkAvailable()) {
                    new Thread() {
                        @Override
                        public void run() {
                            loadPacks();
                        }
                    }.start();
                } else {
                    // refreshComplete must still be called, or the loading footer stays visible
                    // with no load running.
                    promptLabel.setText(getText(R.string.no_network));
                    refreshLayout.refreshComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetworkState.getInstance().isNetworkAvailable()) {
                    // The cursor is reset and the list cleared before the thread starts, so the
                    // fetched first page replaces the old rows instead of being appended.
                    nextOffset = -1;
                    packs.clear();
                    new Thread() {
                        @Override
                        public void run() {
                            loadPacks();
                        }
                    }.start();
                } else {
                    promptLabel.setText(getText(R.string.no_network));
                    refreshLayout.refreshComplete();
                }
            }
        });

        ListView storeList = (ListView) findViewById(R.id.storeList);

        storeAdapter = new PackListAdapter(this);
        storeList.setAdapter(storeAdapter);

        // The "user" preferences hold the user id and email, while the password is kept apart
        // through SecurityStore.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        ApiClient.init();
        final String email = preferences.getString("email", null);
        final String password = SecurityStore.read(this, "user", "password");
        // Automatic login happens only when both the email and the password were saved. The busy
        // dialog covers the login, and the balance is refreshed on the UI thread either way.
        if (email != null && password != null) {
            showBusy(R.string.processing);
            new Thread() {
                @Override
                public void run() {
                    ApiClient.login(email, password);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ApiClient.userId > 0) {
                                toaster.showShort(R.string.login_success);
                            } else {
                                toaster.showShort(R.string.login_failed);
                            }
                            refreshBalance();
                        }
                    });
                    hideBusy();
                }
            }.start();
        } else {
            refreshBalance();
        }

        // Starts onRefreshBegin, which loads the first page. This runs at the same time as any
        // automatic login thread started above.
        refreshLayout.autoRefresh();
    }

    /**
     * Logged in means ApiClient.userId > 0. In that case the label shows the coin count and the
     * recharge button replaces the login button. Otherwise the label shows "-" and the buttons
     * swap back. It touches views, so every caller runs it on the UI thread.
     */
    private void refreshBalance() {
        if (ApiClient.userId > 0) {
            balanceLabel.setText(String.valueOf(ApiClient.coins + " 金币"));
            loginButton.setVisibility(View.GONE);
            rechargeButton.setVisibility(View.VISIBLE);
        } else {
            balanceLabel.setText("-");
            loginButton.setVisibility(View.VISIBLE);
            rechargeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a background thread and blocks on ApiClient. The offset is captured before the call
     * so that the posted UI step still knows whether this was a first-page request, even if
     * nextOffset changes in the meantime. A pack is marked installed when its fileName exactly
     * equals a name from listSoundLibrary, and marked purchased when it equals a name from
     * loadPackList. If either file list is null, that flag is left unset.
     */
    private void loadPacks() {
        final int offset = nextOffset;
        final SoundPack[] list = ApiClient.listPacks(offset);
        if (list != null) {
            String[] libraryFiles = SoundLibrary.listSoundLibrary();
            String[] installedFiles = SoundLibrary.loadPackList();
            if (libraryFiles != null) {
                for (SoundPack pack : list) {
                    for (String fileName : libraryFiles) {
                        if (fileName.equals(pack.fileName)) {
                            pack.installed = true;
                            break;
                        }
                    }
                }
            }
            if (installedFiles != null) {
                for (SoundPack pack : list) {
                    for (String fileName : installedFiles) {
                        if (fileName.equals(pack.fileName)) {
                            pack.purchased = true;
                            break;
                        }
                    }
                }
            }
        }
        // The list that the adapter reads changes on the UI thread only; a first page replaces it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed first-page request (list is null) still clears the old rows, and
                // refreshList then shows the no-items prompt.
                if (offset == -1) {
                    packs.clear();
                }
                if (list != null) {
                    Collections.addAll(packs, list);
                    // The next page starts just below the id of the last loaded pack.
                    if (packs.size() > 0) {
                        nextOffset = packs.get(packs.size() - 1).id - 1;
                    }
                }
                // Called whether the fetch worked or failed, so the refresh header or footer
                // always closes.
                refreshLayout.refreshComplete();
                refreshList();
            }
        });
    }

    private void refreshList() {
        if (packs.size() > 0) {
            promptLabel.setText("");
        } else {
            promptLabel.setText(R.string.no_item);
        }
        storeAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses what a row's price button does. An installed pack does nothing. With no network the
     * user gets an error toast. With no user logged in the login dialog opens. A free pack (price
     * <= 0) or one already purchased goes straight to download. Any other pack needs a
     * confirmation: for a price of 30, the dialog asks whether to spend 30 coins.
     */
    private void handlePackAction(final SoundPack pack) {
        if (pack.installed) {
            return;
        }
        if (NetworkState.getInstance().isNetworkAvailable()) {
            if (ApiClient.userId > 0) {
                if (pack.price <= 0 || pack.purchased) {
                    downloadPack(pack);
                } else {
                    AlertDialog confirmDialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.purchase_sound_pack)
                            .setMessage("是否花费" + pack.price + "个金币购买 " + pack.name + " 音色包？")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Blocking call made off the UI thread. A result of 0
                                            // means bought, 1 means not enough coins, and any
                                            // other value is treated as failure.
                                            int purchased = ApiClient.purchase(pack.price);
                                            if (purchased == 0) {
                                                // The purchase is recorded locally before the
                                                // download starts. Later listings then mark this
                                                // pack as purchased, so if the download fails it can
                                                // be retried without paying again.
                                                SoundLibrary.addToPackList(pack.fileName);
                                                if (ApiClient.userId > 0) {
                                                    // Reloads the account so that refreshBalance shows
                                                    // the coin count after the charge.
                                                    ApiClient.refreshAccount();
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Posted to the UI thread because downloadPack calls
                                                        // AsyncTask.execute, which Android requires to be
                                                        // called on the main thread.
                                                        downloadPack(pack);
                                                        refreshBalance();
                                                        toaster.showShort(R.string.purchase_success);
                                                    }
                                                });
                                            } else if (purchased == 1) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toaster.showShort(R.string.coin_not_enough);
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        toaster.showShort(R.string.purchase_failed);
                                                    }
                                                });
                                            }
                                        }
                                    }.start();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    confirmDialog.show();
                }
            } else {
                loginDialog.show();
            }
        } else {
            toaster.showShort(R.string.network_error);
        }
    }

    /**
     * Sends the recharge amount on a background thread, then refreshes the balance label on the UI
     * thread once the call returns.
     */
    private void applyRecharge(final int coin) {
        showBusy(R.string.processing);
        new Thread() {
            @Override
            public void run() {
                ApiClient.recharge(coin);
                hideBusy();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBalance();
                    }
                });
            }
        }.start();
    }

    private void downloadPack(final SoundPack pack) {
        final PackDownloadTask task = new PackDownloadTask(this);
        task.execute(pack);
        // The cancel listener is replaced on every call, so it always cancels the most recent
        // task, and task.cancel(true) also interrupts the worker thread.
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                task.cancel(true);
            }
        });
    }

    /**
     * One download per instance. onPreExecute takes a partial wake lock and shows the progress
     * dialog. doInBackground streams the file into the cache directory. onPostExecute releases the
     * lock and closes the dialog, then either installs the file or shows a network-error toast
     * when the result is null.
     */
    private class PackDownloadTask extends AsyncTask<SoundPack, Integer, SoundPack> {

        private PowerManager.WakeLock wakeLock;

        private Context context;

        PackDownloadTask(Context c) {
            this.context = c;
        }

        @Override
        protected SoundPack doInBackground(SoundPack... packs) {
            return downloadFile(packs);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the transfer
            // continues until onPostExecute releases the lock. The class name is used as the tag.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            downloadDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first reported percentage switches the bar out of indeterminate mode. A download
            // with no known length never reaches this point.
            downloadDialog.setIndeterminate(false);
            downloadDialog.setMax(100);
            downloadDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(final SoundPack pack) {
            super.onPostExecute(pack);
            wakeLock.release();
            downloadDialog.dismiss();

            if (pack != null) {
                showBusy(R.string.installing_pack);
                new Thread() {
                    @Override
                    public void run() {
                        // Runs on a new thread because installing and then loadPacks both block.
                        // Adding the pack to the pack list and resetting nextOffset to -1 make the
                        // reloaded first page show the updated installed and purchased flags.
                        SoundLibrary.installPack(pack.fileName);
                        SoundLibrary.addToPackList(pack.fileName);
                        nextOffset = -1;
                        loadPacks();
                        hideBusy();
                    }
                }.start();
            } else {
                toaster.showShort(R.string.network_error);
            }
        }

        /**
         * Only the first pack is used. The method returns that pack after the whole body is
         * written to cacheDir plus its fileName. It returns null on a non-200 response, on a
         * target path outside the cache directory, on cancellation or on any exception. Progress
         * is the bytes read times 100 over the Content-Length: 524288 of 1048576 bytes gives 50.
         */
        private SoundPack downloadFile(SoundPack... packs) {
            InputStream inputStream = null;
            OutputStream fileOutput = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(ApiClient.packUrl(packs[0]));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                int totalSize = urlConnection.getContentLength();
                inputStream = urlConnection.getInputStream();
                String thisFile = packs[0].fileName;
                String path = StoragePaths.cacheDir + thisFile;
                // Rejects a fileName whose resolved path leaves the cache directory, such as one
                // containing "../". In that case nothing is written.
                if (!isInCacheDir(new File(path))) {
                    return null;
                }
                fileOutput = new FileOutputStream(path);
                byte data[] = new byte[4096];
                // Kept as a long so that total * 100 cannot overflow an int for files larger than
                // about 21 MB.
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    // Cancellation is checked once per chunk of up to 4096 bytes, so a cancel
                    // takes effect at the next read.
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    // getContentLength returns -1 when the length is unknown. No progress is
                    // published then, and the dialog stays indeterminate.
                    if (totalSize > 0) {
                        publishProgress((int) (total * 100 / totalSize));
                    }
                    fileOutput.write(data, 0, count);
                }
                return packs[0];
            } catch (Exception e) {
                return null;
            } finally {
                // Runs on every exit path, including the early returns, closing the file and the
                // stream and then dropping the connection.
                try {
                    if (fileOutput != null) {
                        fileOutput.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Compares canonical paths, which resolve ".." and symbolic links. A separator is appended
         * to the base so that a sibling such as /data/cache2/x does not pass the check for
         * /data/cache.
         */
        private boolean isInCacheDir(File file) throws IOException {
            String base = new File(StoragePaths.cacheDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
    }

    /**
     * Reads the activity's packs list directly and uses each row's position as its item id, so it
     * must be notified after every change to that list.
     */
    private class PackListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        PackListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return packs.size();
        }

        @Override
        public Object getItem(int i) {
            return packs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated once and their views stored in a ViewHolder tag. Recycled rows
            // reuse the holder instead of looking the views up again.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.store_list_item, viewGroup, false);
                holder.coverImage = (ImageView) view.findViewById(R.id.packCoverImage);
                holder.nameLabel = (TextView) view.findViewById(R.id.packNameLabel);
                holder.genreLabel = (TextView) view.findViewById(R.id.packGenreLabel);
                holder.previewButton = (Button) view.findViewById(R.id.previewButton);
                holder.priceButton = (Button) view.findViewById(R.id.priceButton);
                holder.descriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            SoundPack pack = packs.get(i);
            Glide.with(StoreActivity.this).load(ApiClient.coverUrl(pack)).into(holder.coverImage);
            holder.nameLabel.setText(pack.name);
            holder.genreLabel.setText(pack.genre);
            holder.descriptionLabel.setText(pack.description);
            // The position is stored in the tag and read back at click time, so a recycled row
            // acts on the pack it currently shows.
            holder.previewButton.setTag(i);
            holder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    SoundPack pack = packs.get(position);
                    previewPlayer.play(ApiClient.previewUrl(pack));
                }
            });
            // The label follows the same cases as handlePackAction. Installed packs get the
            // installed label. Unbought paid packs show their price, so 30 becomes "30金币". Free or
            // already purchased packs get the install label.
            if (pack.installed) {
                holder.priceButton.setText("已安装");
            } else {
                if (pack.price > 0 && !pack.purchased) {
                    holder.priceButton.setText(pack.price + "金币");
                } else {
                    holder.priceButton.setText("安装");
                }
            }
            holder.priceButton.setTag(i);
            holder.priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    SoundPack pack = packs.get(position);
                    handlePackAction(pack);
                }
            });
            return view;
        }
    }

    private class ViewHolder {
        ImageView coverImage;
        TextView nameLabel;
        TextView genreLabel;
        Button previewButton;
        TextView descriptionLabel;
        Button priceButton;
    }

    /**
     * There is a single busy dialog, so overlapping operations share it, and the first hideBusy
     * closes it for all of them.
     */
    public void showBusy(int resId) {
        busyDialog.setMessage(getString(resId));
        busyDialog.show();
    }

    public void hideBusy() {
        busyDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, which the recharge button uses, is handled here. A missing or zero
        // "coin" extra is ignored, and results from the installed screen (code 0) are dropped.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int coin = data.getIntExtra("coin", 0);
            if (coin > 0) {
                applyRecharge(coin);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts DocumentActivity explicitly and finishes this screen instead of returning to
        // whatever activity came before it.
        Intent intent = new Intent(this, DocumentActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            Intent intent = new Intent(this, DocumentActivity.class);
            startActivity(intent);
            finish();
        } else if (view == installedButton) {
            startActivityForResult(new Intent(this, InstalledActivity.class), 0);
        } else if (view == loginButton) {
            loginDialog.show();
        } else if (view == rechargeButton) {
            startActivityForResult(new Intent(this, RechargeActivity.class), 1);
        } else if (view == complainLabel) {
            // Opens a mail chooser whose subject combines the app name with a fixed suffix and
            // whose body is a fill-in template for a payment complaint.
            Uri uri = Uri.parse("mailto:support@store.example");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.software_name) + "付款申诉");
            intent.putExtra(Intent.EXTRA_TEXT, "帐号（邮箱）：\n商品类型（正式版或金币）：\n支付方式（支付宝或微信）：\n联系方式（如QQ）：\n支付页截图（需附件）：\n备注：\n");
            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        } else if (view == helpButton) {
            AlertDialog helpDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.caution)
                    .setMessage(getString(R.string.store_help))
                    .setPositiveButton(R.string.known, null)
                    .create();
            helpDialog.show();
        }
    }

    /**
     * Logs in, then reloads the first page on the same background thread so purchase flags reflect
     * the new account. After that it works on the UI thread. On success it saves the id, the email
     * and, through SecurityStore, the password. If ApiClient.flagged is set it stores the "ctft"
     * preference, and it always refreshes the balance.
     */
    @Override
    public void onLogin(final String email, final String password) {
        showBusy(R.string.processing);
        new Thread() {
            @Override
            public void run() {
                ApiClient.login(email, password);
                nextOffset = -1;
                loadPacks();
                hideBusy();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ApiClient.userId > 0) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("id", ApiClient.userId);
                            editor.putString("email", email);
                            SecurityStore.write(StoreActivity.this, "user", "password", password);
                            editor.apply();
                            toaster.showShort(R.string.login_success);
                        } else {
                            toaster.showShort(R.string.login_failed);
                        }
                        if (ApiClient.flagged) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("ctft", true);
                            editor.apply();
                            editor.commit();
                        }
                        refreshBalance();
                    }
                });
            }
        }.start();
    }

    /**
     * Follows the same steps as onLogin, with ApiClient.register in place of login and no check of
     * the flagged state.
     */
    @Override
    public void onRegister(final String email, final String password) {
        showBusy(R.string.processing);
        new Thread() {
            @Override
            public void run() {
                ApiClient.register(email, password);
                nextOffset = -1;
                loadPacks();
                hideBusy();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ApiClient.userId > 0) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("id", ApiClient.userId);
                            editor.putString("email", email);
                            SecurityStore.write(StoreActivity.this, "user", "password", password);
                            editor.apply();
                            editor.commit();
                            toaster.showShort(R.string.login_success);
                        } else {
                            toaster.showShort(R.string.login_failed);
                        }
                        refreshBalance();
                    }
                });
            }
        }.start();
    }

}
