/*
 * Shows a modal dialog where the user chooses between connecting through a JDBC driver and URL or
 * through a JNDI data source, and then runs that connection in the background. invokeConnectDialog
 * merges the stored history with the project's current settings, passes the lists to init, and
 * shows the dialog. The radio buttons call updatePanel, which puts one of the two connection
 * panels into panel2_. On OK, onOk copies the credentials into uid_, pwd_ and datasource_ and
 * starts startConnect or startConnect2. There, a ModalWorker calls project_.openJDBC and returns
 * null or the Throwable it caught, while dlgCon_ shows a busy dialog. ended then either closes
 * everything through onOkCaller or hands the error to failedConnect or failedConnect2, and
 * desktop_, when set, is told of the result.
 */
package ZC.jxtrbuilder.gui;

import ZC.jxtrbuilder.DriverInfo;
import ZC.jxtrbuilder.DriverInfoList;
import ZC.jxtrbuilder.Main;
import ZC.jxtrbuilder.Project;
import ZC.jxtrbuilder.jdbc.JDBCCatalog;
import ZC.jxtrbuilder.jdbc.UnlockFailedException;
import ZC.jxtrbuilder.jdbc.UrlNotSupportedException;
import ZC.jxtrbuilder.util.Assert;
import ZC.jxtrbuilder.util.Debug;
import ZC.jxtrbuilder.util.MButton;
import ZC.jxtrbuilder.util.MDialog;
import ZC.jxtrbuilder.util.MRadioButton;
import ZC.jxtrbuilder.util.MStatusBar;
import ZC.jxtrbuilder.util.ModalWorker;
import ZC.jxtrbuilder.util.RecentUsedList;
import ZC.jxtrbuilder.util.ResourceString;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NoInitialContextException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/*=============================================================================

    ダイアログクラス (JDBCへの接続を開始します)

=============================================================================*/
public class DlgOpenJDBC extends MDialog {

    /** プロジェクト */
    Project project_;
    /** デスクトップ */
    Desktop desktop_;

    /** JDBC接続 or データ・ソース接続 */
    private int type_;
    /** パスワード */
    private String pwd_;
    /** ユーザID */
    private String uid_;
    /** データ・ソース名 */
    private String datasource_;

    /* パネル */
    private JPanel panel1_ = new JPanel();
    /**
     * Holds one of the two connection panels at a time, swapped in by updatePanel; jbInit hides it
     * until the first swap.
     */
    private JPanel panel2_ = new JPanel();
    /**
     * Only wraps buttonPanel_, which lays out OK and Cancel in a one-row grid with a 5 pixel gap.
     */
    private JPanel panel3_ = new JPanel();
    private JPanel buttonPanel_ = new JPanel();

    /* ラジオボタン */
    private JRadioButton idButton1_ =
            new MRadioButton(Main.resources.getString("IDS_OPENJDBC_1"));
    /**
     * Second member of the button group; while it is selected, getConnectionType returns 1, and
     * jbInit selects it by default.
     */
    private JRadioButton idButton2_ =
            new MRadioButton(Main.resources.getString("IDS_OPENJDBC_2"));

    /* ボタン */
    private MButton idOk_ =
            new MButton(
                Main.resources.getString("IDS_OK"),
                new ActionListener() {
                    // OK goes to this class's onOk, which starts a connection instead of closing
                    // the dialog; the dialog closes later, through onOkCaller, and only when the
                    // connection succeeds.
                    public void actionPerformed(ActionEvent e) { onOk(e); }
                });
    private MButton idCancel_ =
            new MButton(
                Main.resources.getString("IDS_CANCEL"),
                new ActionListener() {
                    // Same handler as the Escape key binding registered in the constructor.
                    public void actionPerformed(ActionEvent e) { onCancel(e); }
                });

    /* JDBC接続パネル */
    PanelConnectURL panelConnect_ = new PanelConnectURL(this);
    /* JDBCデータ・ソース接続パネル */
    PanelConnectDsrc panelDatasource_ = new PanelConnectDsrc(this);

    /* 接続中ダイアログ */
    DlgBusy dlgCon_;
    /**
     * Kept so that removeLafListener can unregister the exact instance; UIManager keeps its
     * registered listeners, so the dialog stays reachable from it until this is removed.
     */
    private PropertyChangeListener lafl_;

    /**
     * Unregisters the look-and-feel listener, for a dialog discarded with its owner.
     */
    void removeLafListener() {
        // Each constructor call registers one listener, so each discarded instance needs this call
        // once.
        UIManager.removePropertyChangeListener(lafl_);
    }

    /* 
    ** コンストラクタ
    */ 
    public DlgOpenJDBC(Frame frame) throws Exception {
        // Field initializers have already run here, so both connection panels and the buttons
        // exist when jbInit and the listeners below use them.
        super(Main.resources.getString("IDS_OPENJDBC_0"), frame);

        /* 見栄えのテーマを変更するリスナを登録します */
        UIManager.addPropertyChangeListener(lafl_ =
            new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                // Both connection panels are updated on their own because only the one currently
                // inside panel2_ belongs to the dialog's component tree; pack then resizes the
                // dialog to the new look's component sizes.
                if (e.getPropertyName().equals("lookAndFeel")) {
                    SwingUtilities.updateComponentTreeUI(DlgOpenJDBC.this);
                    SwingUtilities.updateComponentTreeUI(panelConnect_);
                    SwingUtilities.updateComponentTreeUI(panelDatasource_);
                    DlgOpenJDBC.this.pack();
                }
            }
        });

        /* GUIコンポーネントのレイアウトを始めます */
		jbInit();

        /* このダイアログボックスの全コンポーネントに対する
        ** イベントリスナを登録します
        */
        idButton1_.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Both radio buttons only re-run updatePanel, which reads the new selection
                    // through getConnectionType.
                    idButton1_actionPerformed(e);
                }
            });
        idButton2_.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    idButton2_actionPerformed(e);
                }
            });
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel wherever focus is inside the dialog, not only
        // when the Cancel button has focus.
        idCancel_.registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) { onCancel(e); }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /* 
    ** ダイアログボックスを表示します
    */
    public void invokeConnectDialog(Project parent, Desktop desktop) {
        // Stored for the worker callbacks: project_ opens the connection, and desktop_, which may
        // be null, is told the outcome.
        project_ = parent;
        desktop_ = desktop;

        // Any exception while building the lists or showing the dialog is printed to Debug.dbg and
        // swallowed, so the caller gets no sign of it.
        try {
            /* JDBCドライバの場所の履歴とJDBCデータベースの位置の履歴を取得します */
            Collection driverColl = Main.properties.getRecentDrivers();
            Collection dinfoColl = Main.properties.getDriverList().getCollection();
            String driver = parent.getJDBCDriver();
            // The constructor argument is the number of entries that may be added below, for
            // example 3 recent drivers plus 2 registered drivers plus 1 project driver gives 6.
            RecentUsedList dlist = new RecentUsedList(
                        driverColl.size()+dinfoColl.size()+ 
                        ((driver != null)? 1 : 0));
            Iterator iter = driverColl.iterator();
            while (iter.hasNext()) {
                dlist.add((String)iter.next());
            }
            iter = dinfoColl.iterator();
            while (iter.hasNext()) {
                dlist.add(((DriverInfo)iter.next()).getName());
            }
            // Sorted by the locale's collation; the project driver, or else the first recent
            // driver, is added after the sort, so the sort does not decide its position.
            Collections.sort(dlist, Collator.getInstance());
            if (driver != null) {
                dlist.add(driver);
            } else {
                // With no project driver, the first stored recent driver is added a second time;
                // with an empty history, nothing extra is added.
                if (driverColl.size() > 0) {
                    Iterator iter2 = driverColl.iterator();
                    dlist.add((String)iter2.next());
                }
            }

            String url = parent.getJDBCUrl();
            Map confMap = Main.properties.getRecentConnetionUrlMap();
            Map cmap;
            // A separate map is built only when the project has both a driver and a URL; otherwise
            // the stored map from Main.properties goes to the panel unchanged.
            if ((driver != null) && (url != null)) {
                cmap = new HashMap();
                Iterator iter2 = confMap.keySet().iterator();
                while (iter2.hasNext()) {
                    String drv = (String)iter2.next();
                    RecentUsedList urls = (RecentUsedList)confMap.get(drv);
                    // Only the current driver's entry is replaced, by a new RecentUsedList built
                    // from the stored one, so add(url) below targets that new object; the other
                    // drivers' list objects are shared with confMap.
                    if (drv.equals(driver)) {
                        urls = new RecentUsedList(urls);
                    }
                    cmap.put(drv, urls);
                }
                RecentUsedList urls = (RecentUsedList)cmap.get(driver);
                // A driver without URL history gets a new list, created with argument 1, so the
                // project's URL still appears.
                if (urls == null) {
                    urls = new RecentUsedList(1);
                    cmap.put(driver, urls);
                }
                urls.add(url);
            } else {
                cmap = confMap;
            }
    
            /* 前回接続したJNDIのファクトリ・クラス、
            ** および前回接続したJNDIのプロバイダURLの履歴を取得します
            */
            RecentUsedList facts = Main.properties.getRecentFactories();
            RecentUsedList prvds = Main.properties.getRecentProviders();
            String factorClass = parent.getJNDIFactory();
            String providerUrl = parent.getJNDIProvider();
            if (factorClass != null) {
                // Same pattern for JNDI: the project's factory or provider is added to a new list
                // built from the stored one, never to the stored list object.
                facts = new RecentUsedList(facts);
                facts.add(factorClass);
            }
            if (providerUrl != null) {
                prvds = new RecentUsedList(prvds);
                prvds.add(providerUrl);
            }

            // The project's data source and user ID are passed unchanged; init decides which panel
            // receives them from the connection type.
            init(parent.getConnectionType(), 
                 dlist, 
                 cmap, 
                 facts, 
                 prvds, 
                 parent.getJDBCDsrc(), 
                 parent.getJDBCUid());

            /* ダイアログボックスを表示します */
            if (doModal() != 0) {
                return;
            }
            
        } catch (Exception ex) {
            ex.printStackTrace(Debug.dbg);
        }
    }

    /**
     * ダイアログボックスの初期化をします
     */
    private void init(int type,
                      List list,
                      Map urlMap,
                      List factories,
                      List provivers,
                      String datasource,
                      String uid) {
        /* 永続的なデータ・メンバに初期値を設定します */
        type_ = type;
        // uid_ and datasource_ start from the project's values and are overwritten in onOk from
        // the panel contents; pwd_ is only ever set in onOk.
        uid_ = uid;
        datasource_ = datasource;

        /* リターンキーは「OK」ボタンと連動させます */
        getRootPane().setDefaultButton(idOk_);

        // Only type 0 selects the first button; any other type leaves the current selection as it
        // is, which right after jbInit is the second button.
        if (type_ == 0) {
            /* JDBC接続を選んだ場合は初期設定します */
            idButton1_.setSelected(true);
        }

        /* パネルを更新します */
        updatePanel();

        /* JDBC接続パネル、JDBC(JNDI/javax.sql.DataSource)パネルを初期化します */
        panelConnect_.init(list, 
                           urlMap,  
                           (type_ == 0)? uid : "");

        // Each panel gets the user ID only if it matches the saved type, and an empty string
        // otherwise; for example, type 1 with user "u1" gives the URL panel "" and the data-source
        // panel "u1".
        panelDatasource_.init(factories,                                                        
                              provivers, 
                              (type_ == 1)? datasource : "",
                              (type_ == 1)? uid : "");
    }

    /**
     * ダイアログボックスを表示します (まずセンタリングが必要)
     */
    public int doModal() {
        // Centering must happen before super.doModal, which shows the dialog and returns its
        // result code.
        centerWindow();
        return super.doModal();
    }

    /**
     * JDBC接続かjavax.sql.DataSource接続かを取得します
     */
    public int getConnectionType() {
        // Only two results exist: 0 when the first radio button is selected, else 1; the rest of
        // the class treats 0 as driver and URL mode and 1 as data-source mode.
        return (idButton1_.isSelected())? 0 : 1;
    }

    /**
     * 選択したドライバを取得します
     */
    public String getDriver() {
        // The mode getters assert their own mode as a precondition, so a URL getter called in
        // data-source mode fails the assertion.
        Assert.require(getConnectionType() == 0);
        return panelConnect_.getDriver();
    }

    /** 
     * Connection用URLを取得します
     */
    public String getConnectionUrl() {
        Assert.require(getConnectionType() == 0);
        return panelConnect_.getUrl();
    }

    /** 
     * JNDIファクトリ・クラス名を取得します
     */
    public String getFactory() {
        Assert.require(getConnectionType() == 1);
        String val = panelDatasource_.getFactory();
        // A null from the panel is turned into an empty string, so this getter never returns null.
        return (val != null)? val : "";
    }

    /** 
     * JNDIプロバイダURLを取得します
     */
    public String getProviderUrl() {
        Assert.require(getConnectionType() == 1);
        String val = panelDatasource_.getProviderUrl();
        return (val != null)? val : "";
    }

    /** 
     * JNDIデータ・ソース名を取得します
     */
    public String getDatasource() {
        Assert.require(getConnectionType() == 1);
        // Returns the field, not the panel's current text; before the first OK this is the data
        // source name that init received from the project.
        return datasource_;
    }

    /* --------------------------------------------------------------------- */
    
    /**
     * 「OK」ボタンが押された時の挙動
     */
    public void onOk(ActionEvent e) {
        /* ユーザ名/パスワードの内容を
        ** 永続的なデータ・メンバーに設定します
        */
        uid_ = (getConnectionType() == 0)?
                    panelConnect_.getUid():
                    panelDatasource_.getUid();
        // Credentials come from whichever panel matches the selected mode; the other panel's
        // fields are ignored.
        pwd_ = (getConnectionType() == 0)?
                    panelConnect_.getPwd():
                    panelDatasource_.getPwd();
        // Read from the data-source panel in both modes, but used only when the type is 1.
        datasource_ = panelDatasource_.getDatasource();
        
        if (getConnectionType() == 0) {
            // getUID and getPWD return the fields assigned just above, so those assignments must
            // come before the connection starts.
            startConnect(getDriver(), getConnectionUrl(), getUID(), getPWD());
        } else {
            startConnect2(getFactory(), 
                          getProviderUrl(), 
                          getDatasource(), 
                          getUID(), 
                          getPWD());
        }
    }

    /**
     * ユーザ名を取得します
     */
    public String getUID() {
        // After OK this is the value from the active panel; before it, the user ID passed to init.
        return uid_;
    }

    /**
     * パスワードを取得します
     */
    public String getPWD() {
        // Null until onOk has run for the first time.
        return pwd_;
    }
    
    /* --------------------------------------------------------------------- */

    /**
     * GUIコンポーネントのレイアウト
     */
    private void jbInit() throws Exception {
        /* 全体のレイアウトと contentPane の設定 */
        this.getContentPane().setLayout(new GridBagLayout());

        // GridBagLayout lets the swapped-in panel fill the whole cell; the panel stays hidden
        // until updatePanel shows it.
        panel2_.setLayout(new GridBagLayout());
        panel2_.setVisible(false);
        
        /* ボタングループの設定 */
        ButtonGroup bg = new ButtonGroup();
        // The button group makes the two radio buttons mutually exclusive, so getConnectionType
        // sees exactly one selected once jbInit has picked a default.
        bg.add(idButton1_);
        bg.add(idButton2_);

        /* 枠線の設定 */
        TitledBorder titledBorder1 = new TitledBorder(
            BorderFactory.createEtchedBorder(
                SystemColor.controlLtHighlight,
                SystemColor.controlShadow),
            Main.resources.getString("IDS_OPENJDBC_9"));

        /* パネル1のレイアウト */
        panel1_.setBorder(titledBorder1);
        panel1_.setLayout(new GridBagLayout());
        panel1_.add(
            idButton1_, 
            new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 68, 0));
        panel1_.add(
            idButton2_, 
            new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 91, 0));

        /* パネル3のレイアウト */
        buttonPanel_.setLayout(new GridLayout(1, 2, 5, 5));
        panel3_.add(buttonPanel_, null);
        buttonPanel_.add(idOk_, null);
        buttonPanel_.add(idCancel_, null);

        /* ダイアログ全体のレイアウト */
        this.getContentPane().add(
            panel1_, 
            new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.HORIZONTAL, 
                new Insets(10, 10, 0, 10), 0, 0));
        this.getContentPane().add(
            panel2_,
            new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        // This empty panel in row 2 is the only cell with vertical weight 1.0, so it takes any
        // extra height and keeps the buttons in row 3 at the bottom.
        this.getContentPane().add(
            new JPanel(),
            new GridBagConstraints(
                0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(
            panel3_,
            new GridBagConstraints(
                0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
                GridBagConstraints.BOTH, new Insets(0, 0, 20, 0), 0, 0));

        /* デフォルトで選択するラジオボタンの設定 */
        idButton2_.setSelected(true);

        // Puts the data-source panel into panel2_ before the first pack, so the initial size
        // already includes it.
        updatePanel();

        /* ダイアログボックスが表示された時、
        ** フォーカスを初期化します
        */
        this.addComponentListener(
            new ComponentAdapter() {
                // Both panels reset their focus every time the dialog is shown, whichever panel is
                // visible at the time.
                public void componentShown(ComponentEvent e) {
                    panelConnect_.initFocus();
                    panelDatasource_.initFocus();
                }
            });

        // Sizes the dialog from the layout built above; the look-and-feel listener and later swaps
        // rely on this layout.
        pack();
    }

    /**
     * ラジオボタン１が押した時の挙動
     */
    private void idButton1_actionPerformed(ActionEvent e) {
        updatePanel();
    }

    /**
     * ラジオボタン２が押した時の挙動
     */
    private void idButton2_actionPerformed(ActionEvent e) {
        updatePanel();
    }

    /**
     * パネル２を更新します
     */
    private void updatePanel() {
        // The panel is hidden during the swap and shown again after validation; removing a panel
        // that is not currently a child has no effect, so each branch calls remove without
        // checking.
        panel2_.setVisible(false);
        if (getConnectionType() == 0) {
            panel2_.remove(panelDatasource_);
            panel2_.add(
                panelConnect_,
                new GridBagConstraints(
                    0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // Only URL mode links Cancel's next focus to the URL panel's first field; the
            // data-source branch keeps whatever link was set before.
            idCancel_.setNextFocusableComponent(panelConnect_.getFirstFocusable());
        } else {
            panel2_.remove(panelConnect_);
            panel2_.add(
                panelDatasource_,
                new GridBagConstraints(
                    0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        // validate recomputes the layout after the add and remove, and repaint clears what the old
        // panel drew.
        panel2_.validate();
        this.repaint();
        panel2_.setVisible(true);
    }
    /* --------------------------------------------------------------------- */

    /**
     * スーパー・クラスの onOk() をコールします
     */
    final void onOkCaller() {
        // The anonymous workers need MDialog's onOk; an unqualified onOk call from them would
        // reach this class's override and start a second connection, and null is passed because no
        // event exists.
        super.onOk(null);
    }

    /** 
     * JDBCドライバをロードし、
     * URLに接続します
     */
    private void startConnect(final String driverName, 
                              final String url,
                              final String uid,
                              final String pwd) {
        // If creating the worker or the busy dialog throws, the exception is printed and dropped,
        // and no failure message is shown.
        try {
            /* JDBC接続を開始します (別スレッドで動く) */
            ModalWorker worker =
                new ModalWorker(MainFrame.getInstance()) {
                    // Returns null on success and the caught Throwable on failure; ended tells the
                    // two outcomes apart by this value alone.
                    public Object construct() {
                        /* ステータス行に接続しているデータベースの位置を表示します */
                        Object args[] = new String[] {url};
                        String message = ResourceString.formatMessageNE(
                                Main.resources.getString("IDS_CONNECTING"),
                                args);
                        MStatusBar.status.println(message);
                        try {
                            /* 登録済みのドライバ情報を取得します */
                            DriverInfoList dinfoList = 
                                        Main.properties.getDriverList();
                            // The name is looked up among the registered drivers first; if there
                            // is no list or no match, the class is loaded by name from the
                            // classpath.
                            DriverInfo dinfo = (dinfoList != null)? 
                                            dinfoList.get(driverName) : null;
                            Driver driver;
                            if (dinfo != null) {
                                /* ドライバ情報からロードする場合 */
                                try {
                                    driver = dinfo.loadJDBCDriver();
                                } catch (Exception ex) {
                                    // Any failure when loading from the registered driver info
                                    // becomes a ClassNotFoundException carrying the driver name,
                                    // so failedConnect shows the load-driver message with that
                                    // name instead of the original cause.
                                    throw new ClassNotFoundException(driverName);
                                }
                                /*
                                ** プロジェクトでJDBCをオープンします
                                */
                                project_.openJDBC(driver, driverName, url, uid, pwd);
                            } else {
                                /* CLASSPATHからロードする場合 */
                                Class cls = Class.forName(driverName);
                                // The class needs an accessible no-argument constructor and must
                                // implement Driver; otherwise the resulting exception, such as a
                                // ClassCastException, reaches the generic connect-failed message.
                                driver = (Driver)cls.newInstance();
                                /*
                                ** プロジェクトでJDBCをオープンします
                                */
                                project_.openJDBC(driver, driverName, url, uid, pwd);
                            }
                            return null;
                        } catch (Throwable ex) {
                            // Catching Throwable also captures Errors, such as a linkage error
                            // from a broken driver class, so ended always receives the failure
                            // instead of the worker thread ending with it.
                            return ex;
                        } 

                    }

                    /** 戻ってきた時の挙動 
                    ** 失敗時は失敗メッセージのダイアログボックスを表示して終わります
                    ** 成功時、このダイアログを閉じ、
                    ** デスクトップに終了したことを通知します
                    */
                    public void ended(Object obj) {
                        // A non-null result is always a Throwable, because construct returns only
                        // null or the caught exception.
                        if (obj != null) {
                            failedConnect((Throwable)obj, driverName, url);
                        } else {
                            // On success the busy dialog is closed first, then onOkCaller closes
                            // this dialog through MDialog, and then the desktop is notified.
                            dlgCon_.dispose();
                            dlgCon_ = null;
                            onOkCaller();
                            if (desktop_ != null) {
                                desktop_.endConnect(driverName, url);
                            }
                        }
                    }
                };

            /* 接続中のダイアログを表示します */
            dlgCon_ = new DlgBusy(
                            this, 
                            worker,
                            Main.resources.getString("IDS_CONNECTING2"));
            // dlgCon_ is assigned before the busy dialog is shown; both paths in ended dispose it,
            // so it must be set before the worker can finish.
            dlgCon_.setVisible(true);
            
        } catch (Exception ex) {
            ex.printStackTrace(Debug.dbg);
        }
    }

    /** 失敗時の挙動
    ** 失敗メッセージのダイアログボックスを表示します
    */
    final void failedConnect(Throwable ex, 
                             final String driverName, 
                             final String url) {
        // This dialog is not closed on failure, so the user can change the settings and press OK
        // again; only the busy dialog goes away.
        dlgCon_.dispose();
        dlgCon_ = null;
        ex.printStackTrace(Debug.dbg);
        /* エラーメッセージをセットにします */
        String msgBox;
        String msgConsole;
        // The checks run in order and the first match picks the message; the URL-related failures
        // report the URL rather than the exception text.
        if (ex instanceof ClassNotFoundException) {
            Object args[] = new String[] { ex.getMessage() };
            msgConsole = msgBox = 
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_LOADDRIVER"), 
                    args);
        } else if (ex instanceof UrlNotSupportedException) {
            Object args[] = new String[] { url };
            msgConsole = msgBox = 
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_URLNOTSUPPORTED"), 
                    args);
        } else if (ex instanceof UnlockFailedException) {
            Object args[] = new String[] { url };
            msgConsole = msgBox = 
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_UNLOCKFAILED"), 
                    args);
        } else if (ex instanceof SQLException) {
            Object args[] = new String[] { ex.getMessage() };
            msgConsole = ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_CONNECTFAILED"), args);
            
            // For an SQLException, the console gets only the top-level message, while the message
            // box lists every exception in the chain.
            msgBox = createSQLErrorMessage((SQLException)ex);
        } else {
            Object args[] = new String[] { ex.getMessage() };
            msgConsole = msgBox = 
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_CONNECTFAILED"), 
                    args);
        }

        // This line goes to standard output, separate from the stack trace printed to Debug.dbg
        // above.
        System.out.println(msgConsole);

        /* メッセージボックスを表示させます */
        MessageBox.messageBox(
            DlgOpenJDBC.this,
            msgBox, 
            Main.resources.getString("IDS_MBTITLE_CONNECT"), 
            16);

        if (desktop_ != null) {
            // The desktop is notified after the messageBox call returns.
            desktop_.failedConnect(ex, driverName, url);
        }
    }

    /* --------------------------------------------------------------------- */

    /** 
     * JNDIファクトリ・クラスの生成、
     * JNDIプロバイダURLに接続し、
     * JNDIデータ・ソースを求めて
     * データ・ソースに接続します
     */
    private void startConnect2(final String factory, 
                               final String providerUrl,
                               final String datasource,
                               final String uid,
                               final String pwd) {
        try {
            /* JDBC接続を開始します (別スレッドで動く) */
            ModalWorker worker =
                new ModalWorker(MainFrame.getInstance()) {
                    public Object construct() {
                        /* ステータス行に接続しているデータ・ソースを表示します */
                        Object args[] = new String[] {datasource};
                        String message = ResourceString.formatMessageNE(
                                Main.resources.getString("IDS_CONNECTING"),
                                args);
                        MStatusBar.status.println(message);
                        try {
                            // In data-source mode, looking up the factory, provider and data
                            // source and logging in are all left to this openJDBC overload of the
                            // project.
                            project_.openJDBC(factory, 
                                    providerUrl, 
                                    datasource, uid, pwd);
                            return null;
                        } catch (Throwable ex) {
                            return ex;
                        } 

                    }

                    /** 戻ってきた時の挙動 
                    ** 失敗時は失敗メッセージのダイアログボックスを表示して終わります
                    ** 成功時、このダイアログを閉じ、
                    ** デスクトップに終了したことを通知します
                    */
                    public void ended(Object obj) {
                        if (obj != null) {
                            // Same convention as in startConnect: null means success, and anything
                            // else is the Throwable returned by construct.
                            failedConnect2((Throwable)obj, datasource);
                        } else {
                            dlgCon_.dispose();
                            dlgCon_ = null;
                            onOkCaller();
                            if (desktop_ != null) {
                                desktop_.endConnect2(factory, providerUrl, datasource);
                            }
                        }
                    }
                };

            /* 接続中のダイアログを表示します */
            dlgCon_ = new DlgBusy(
                            this, 
                            worker,
                            Main.resources.getString("IDS_CONNECTING2"));
            // As in startConnect, dlgCon_ must be set before the worker can reach ended, which
            // disposes it on both paths.
            dlgCon_.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace(Debug.dbg);
        }
    }

    /** 失敗時の挙動
    ** 失敗メッセージのダイアログボックスを表示します
    */
    final void failedConnect2(Throwable ex, final String datasource) {
        dlgCon_.dispose();
        dlgCon_ = null;
        ex.printStackTrace(Debug.dbg);
        /* エラーメッセージをセットにします */
        String msgBox;
        String msgConsole;
        // Both not-found cases report the requested data source name, each with its own message,
        // while a missing initial context reports the exception's message.
        if (ex instanceof NameNotFoundException) {
            Object args[] = new String[] { datasource };
            msgConsole = msgBox = 
                ResourceString.formatMessageNE(
                    Main.resources.getString("IDS_ERR_DSRCNOTFOUND"), args);
        } else if (ex instanceof JDBCCatalog.DataSourceNotFoundException) {
            Object args[] = new String[] { datasource };
            msgConsole = msgBox = ResourceString.formatMessageNE(
                Main.resources.getString("IDS_ERR_DSRCNOTFOUND2"), args);
        } else if (ex instanceof NoInitialContextException) {
            Object args[] = new String[] { ex.getMessage() };
            msgConsole = msgBox = ResourceString.formatMessageNE(
                Main.resources.getString("IDS_ERR_JNDICONTEXT"), args);
        } else if (ex instanceof SQLException) {
            Object args[] = new String[] { ex.getMessage() };
            msgConsole = ResourceString.formatMessageNE(
                Main.resources.getString("IDS_ERR_CONNECTFAILED"), args);
            // As in failedConnect, the console gets the top-level message and the message box gets
            // the whole SQLException chain.
            msgBox = createSQLErrorMessage((SQLException)ex);
        } else {
            // toString is used instead of getMessage, so the class name comes before the text, for
            // example "java.lang.IllegalStateException: x", and a null message still shows the
            // class name.
            Object args[] = new String[] { ex.toString() };
            msgConsole = msgBox = ResourceString.formatMessageNE(
                Main.resources.getString("IDS_ERR_CONNECTFAILED"), args);
        }

        System.out.println(msgConsole);

        /* メッセージボックスを表示させます */
        MessageBox.messageBox(
            DlgOpenJDBC.this, 
            msgBox, 
            Main.resources.getString("IDS_MBTITLE_CONNECT"), 
            16);

        if (desktop_ != null) {
            desktop_.failedConnect2(ex, datasource);
        }
    }
    
    /** SQLExceptionのメッセージを構築します */
    private static String createSQLErrorMessage(SQLException src) 
    {
        // msg first holds the template for one exception, with three arguments, and is later
        // reused for the final result.
        String msg = 
            Main.resources.getString("IDS_ERR_SQLEXCEPTION");

        StringBuffer sb = new StringBuffer();
        SQLException nextSrc = src;
        // Walks the getNextException chain and adds one formatted entry per exception in chain
        // order, for example two chained exceptions give two entries; nothing is added between
        // entries beyond what the template holds.
        while (nextSrc != null) {

            Object args[] = new String[] {
                nextSrc.getMessage(),
                String.valueOf(nextSrc.getErrorCode()),
                nextSrc.getSQLState() };
            sb.append(ResourceString.formatMessageNE(msg, args));

            nextSrc = nextSrc.getNextException();
        }    

        Object args[] = new String[] { new String(sb) };
        // All entries go into the connect-failed template as its single argument, the same
        // template failedConnect uses for its console line.
        msg = ResourceString.formatMessageNE(
            Main.resources.getString("IDS_ERR_CONNECTFAILED"), args);
        
        return msg;
    }

}
