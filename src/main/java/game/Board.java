/*
 * Builds the Swing form for a tower defense genetic algorithm run and starts that run from the
 * Play button. The form collects ten tower values, the numbers of players, soldiers and
 * iterations, the mutation probability and, if the toggle is on, the user's own ten-tower strategy
 * and name. Play parses these fields and passes them to MainThread's static setters. It then
 * starts a new MainThread unless the user's strategy fails the soldier-count check. A running
 * MainThread can reach the frame only through the static methods, which rely on fields that are
 * set only in the constructor.
 */
package game;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class Board extends JFrame {
	/**
	 * Static so the static methods below can reach these widgets; they stay null until a Board has
	 * been constructed.
	 */
	private static JButton bPlay;
	/**
	 * Read by Play in index order, so field i supplies the i-th number of the tower string.
	 */
	private JTextField[] towerValues = new JTextField[10];
	private static JToggleButton userPlayingToggle = new JToggleButton();
	private static JLabel iterationNumLabel;
	
    public Board() {
    	super();
    	setResizable(false);
    	setLocation(200,125);
    	
    	JLabel tdLabel = new JLabel("TOWER DEFENSE",JLabel.CENTER);
    	tdLabel.setFont(new Font("Courier New", Font.ITALIC, 40));
    	this.add(tdLabel,BorderLayout.NORTH);
    	
    	JPanel centerPanel = new JPanel(); //Center panel with tower board and other inputs
    	centerPanel.setLayout(new BorderLayout());
    	this.add(centerPanel, BorderLayout.CENTER);
    	
    	JPanel panelTowers = new JPanel(); //Panel for tower drawings and labels.
    	panelTowers.setLayout(new BorderLayout());
    	centerPanel.add(panelTowers, BorderLayout.NORTH);
    	
    	// Scaled once to 60x60; the same icon is reused by all ten labels.
    	ImageIcon tower = new ImageIcon(this.getClass().getResource("tower.jpg"));
    	ImageIcon towerScaled = new ImageIcon(tower.getImage().getScaledInstance(60, 60, Image.SCALE_DEFAULT));
		JLabel towerLabel = new JLabel();
		JPanel towerImages = new JPanel();
		// Zero rows with ten columns puts the ten images in one row above the ten text fields.
		towerImages.setLayout(new GridLayout(0,10));
		panelTowers.add(towerLabel,BorderLayout.NORTH);
		panelTowers.add(towerImages,BorderLayout.CENTER);
		towerLabel.setText("  Enter tower values below.");
		for(int i=0;i<10;i++) {
			towerImages.add(new JLabel(towerScaled));
		}
    	
    	JPanel centralPart = new JPanel(); //Panel for all the inputs (text fields) below tower pictures
    	centerPanel.add(centralPart,BorderLayout.CENTER);
    	centralPart.setLayout(new GridLayout(0,1));
    	JPanel panelTfields = new JPanel();
    	panelTfields.setLayout(new GridLayout(0,10));
    	centralPart.add(panelTfields);
    	for(int i=0;i<10;i++) {
    		JPanel p = new JPanel();
    		panelTfields.add(p);
    		towerValues[i] = new JTextField(2);
    		p.add(towerValues[i]);
    	}
    	
    	JPanel mainInputPanel = new JPanel();
    	// Each row gets two blank labels, the caption, the field and two more blanks, which keeps
    	// every pair in the third and fourth of six columns.
    	mainInputPanel.setLayout(new GridLayout(0,6));
    	centerPanel.add(mainInputPanel,BorderLayout.SOUTH);
    	
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel("Number of players:"));
    	JPanel p1 = new JPanel();
    	JTextField nopText = new JTextField(3);
    	p1.add(nopText);
    	mainInputPanel.add(p1);
    	
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel("Number of soldiers:"));
    	JPanel p2 = new JPanel();
    	JTextField nosText = new JTextField(3);
    	p2.add(nosText);
    	mainInputPanel.add(p2);
    	
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel("Number of iterations:"));
    	JPanel p3 = new JPanel();
    	JTextField noiText = new JTextField(3);
    	p3.add(noiText);
    	mainInputPanel.add(p3);
    	
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel("Mutation probability:"));
    	JPanel p4 = new JPanel();
    	JTextField mutText = new JTextField(3);
    	p4.add(mutText);
    	mainInputPanel.add(p4);
    	// Default value; Play reads this text with Float.parseFloat.
    	mutText.setText("0.15");
    	
    	mainInputPanel.add(new JLabel());
    	mainInputPanel.add(new JLabel());
    	
    	JPanel bottomPanel = new JPanel();
    	bottomPanel.setLayout(new BorderLayout());
    	this.add(bottomPanel,BorderLayout.SOUTH);
    	
    	JPanel panelCheck = new JPanel();
    	panelCheck.setLayout(new BorderLayout());
    	bottomPanel.add(panelCheck,BorderLayout.NORTH);
    	// Replaces the toggle created in the field initializer, so isUserPlaying reports the one
    	// shown in the most recently built frame.
    	userPlayingToggle = new JToggleButton();
    	userPlayingToggle.setPreferredSize(new Dimension(20,20));
    	panelCheck.add(new JLabel("  Do you want to enter your strategy?  "),BorderLayout.WEST);
    	JPanel pt1 = new JPanel();
    	pt1.setLayout(new BorderLayout());
    	panelCheck.add(pt1,BorderLayout.CENTER);
    	pt1.add(userPlayingToggle,BorderLayout.WEST);
    	
    	JPanel userPlayingParts = new JPanel();
    	userPlayingParts.setLayout(new BorderLayout());
    	panelCheck.add(userPlayingParts, BorderLayout.SOUTH);
    	
    	JTextField[] userSoldiers = new JTextField[10];
    	for(int i=0;i<userSoldiers.length;i++) {
    		userSoldiers[i] = new JTextField(2);
    	}
    	
    	JPanel userPanel = new JPanel();
    	// Hidden until the toggle is selected; the toggle listener also resizes the frame to make
    	// room.
    	userPanel.setVisible(false);
    	userPanel.setLayout(new BorderLayout());
    	userPlayingParts.add(userPanel,BorderLayout.SOUTH);
    	
    	JPanel enterStrategy = new JPanel();
    	userPanel.add(enterStrategy,BorderLayout.CENTER);
    	enterStrategy.setLayout(new GridLayout(0,1));
    	
    	JPanel panelUserSoldiers = new JPanel();
    	panelUserSoldiers.setLayout(new GridLayout(0,10));
    	enterStrategy.add(panelUserSoldiers);
    	for(int i=0;i<userSoldiers.length;i++) {
    		JPanel ppp = new JPanel();
    		panelUserSoldiers.add(ppp);
    		ppp.add(userSoldiers[i]);
    	}
    	
    	JPanel remainingSoldiersOrName = new JPanel();
    	userPanel.add(remainingSoldiersOrName,BorderLayout.SOUTH);
    	remainingSoldiersOrName.setLayout(new BorderLayout());
    	
    	JPanel remainingSoldiersPanel = new JPanel();
    	remainingSoldiersPanel.add(new JLabel("Remaining soldiers:"));
		JLabel remainingSoldiers = new JLabel();
		remainingSoldiers.setBorder(BorderFactory.createLineBorder(new Color(0,250,200),15));
		remainingSoldiersPanel.add(remainingSoldiers);
		remainingSoldiers.setFont(new Font("Times new Roman", Font.ITALIC, 24));
		ImageIcon soldier = new ImageIcon(this.getClass().getResource("soldiers.gif"));
		ImageIcon soldierScaled = new ImageIcon(soldier.getImage().getScaledInstance(100, 100, Image.SCALE_DEFAULT));
		remainingSoldiersPanel.add(new JLabel(soldierScaled));
    	remainingSoldiersOrName.add(remainingSoldiersPanel,BorderLayout.CENTER);
    	
    	JPanel namePanel = new JPanel();
    	namePanel.add(new JLabel("Player name:"));
    	JTextField name = new JTextField(30);
    	namePanel.add(name);
    	remainingSoldiersOrName.add(namePanel,BorderLayout.SOUTH);
    	
    	for(int i=0;i<userSoldiers.length;i++) {
    		// Every field gets the same listener, and each focus loss recomputes the total over
    		// all ten fields rather than updating it incrementally.
    		userSoldiers[i].addFocusListener(new FocusListener() {
    			@Override
				public void focusLost(FocusEvent e) {
    				// Example: soldiers 100, fields 30 and 20, the rest blank, gives r = 50 and
    				// shows 50 remaining. Placing more than the total shows a negative number.
    				Integer r = 0;
    				for(int j=0;j<userSoldiers.length;j++) {
    					String t = userSoldiers[j].getText();
    					try {
    						// Parsed only so that non-numeric text throws into the catch below;
    						// the value is discarded.
    						if(!userSoldiers[j].getText().equals("")) Integer.parseInt(t);
        			    	// A negative entry is reset to "0", so the sum below reads it as zero.
        			    	if(!userSoldiers[j].getText().equals("") && Integer.parseInt(t)<0) {
        			    		userSoldiers[j].setText("0");
        			    		JOptionPane.showMessageDialog(remainingSoldiersOrName, "You can't put negative number of soldiers!", 
        			    				"Wrong input", JOptionPane.INFORMATION_MESSAGE);
        			    	}
        				
        					String ss;
        					// Blank fields add nothing; the getText call is repeated because the
        					// field may have just been reset.
        					if(!(ss = userSoldiers[j].getText()).equals(""))	r += Integer.parseInt(ss);
        				} catch(Exception ex) {
        					// Any non-numeric entry becomes "0", so one bad field never blocks the
        					// remaining count.
        					userSoldiers[j].setText("0");
        					JOptionPane.showMessageDialog(remainingSoldiersOrName, "Put a positive integer!",
        					"Wrong input", JOptionPane.INFORMATION_MESSAGE);
    					}
    				}
    				// Soldier total minus placed soldiers; the Play check compares this label with
    				// "0".
    				Integer ostalo = Integer.parseInt(nosText.getText()) - r;
    				remainingSoldiers.setText(ostalo.toString());
    			}

				@Override
				public void focusGained(FocusEvent e) {}
    		});
    	}
    	
    	userPlayingToggle.addActionListener(e -> {
    		// The remaining count starts from the soldier total, so the panel cannot open before
    		// that total is entered.
    		if(nosText.getText().isEmpty()) {
    			userPlayingToggle.setSelected(false);
    			JOptionPane.showMessageDialog(remainingSoldiersOrName, "Enter number of soldiers first!", "No input", JOptionPane.INFORMATION_MESSAGE);
    		} else {
    			if(userPlayingToggle.isSelected()) {
    				userPanel.setVisible(true);
    				remainingSoldiers.setText(nosText.getText());
    				// The frame was packed while the panel was hidden, so showing it adds 170
    				// pixels and hiding it removes the same amount.
    				this.setSize(this.getWidth(), this.getHeight() + 170);
    			} else {
    				userPanel.setVisible(false);
    				this.setSize(this.getWidth(), this.getHeight() - 170);
    			}
    		}
    	});
    	
    	JPanel bottomButtonsPanel = new JPanel();
    	bottomButtonsPanel.setLayout(new GridLayout(0,3));
    	bottomPanel.add(bottomButtonsPanel, BorderLayout.SOUTH);
    	
    	bottomButtonsPanel.add(new JLabel());
    	bPlay = new JButton("Play");
    	JPanel p10 = new JPanel();
    	p10.add(bPlay);
    	bottomButtonsPanel.add(p10);
    	bPlay.addActionListener(e -> {
    		// Blank tower fields count as 0, giving a string like "5 0 3 0 0 0 0 0 0 0 " with a
    		// trailing space.
    		String s = "";
    		for(int i=0;i<10;i++) {
    			String value = towerValues[i].getText();
    			if(value.equals("")) value = "0";
    			s+=value+" ";
    		}
    		// These setters run before the strategy check, so they take effect even when no thread
    		// is started.
    		MainThread.setTowerValues(s);
    		Integer numOfPlayers = Integer.parseInt(nopText.getText());
			MainThread.setNumOfPlayers(numOfPlayers);
			Integer numOfSoldiers = Integer.parseInt(nosText.getText());
			MainThread.setNumOfSoldiers(numOfSoldiers);
			Integer numOfIterations = Integer.parseInt(noiText.getText());
			MainThread.setNumOfIterations(numOfIterations);
			Float mutationProbability = Float.parseFloat(mutText.getText());
			MainThread.setMutationProbability(mutationProbability);
    		
			// Stays true when the toggle is off, so no user strategy is needed to start a run.
			boolean ready = true;
    		if(userPlayingToggle.isSelected()) {
    			String playerName = name.getText();
    			
    			String playerStrategy = "";
    			for(int i=0;i<10;i++) {
    				String broj = userSoldiers[i].getText();
        			if(broj.equals("")) broj = "0";
    				playerStrategy += broj+" ";
    			}
    			
    			// The label holds the result of the last focus-loss recount, or the soldier total
    			// right after the toggle was turned on; only an exact match of placed and total
    			// soldiers creates the user Player.
    			if(remainingSoldiers.getText().equals("0")) {
    				Player user = new Player(playerName,playerStrategy);
    				MainThread.setUser(user);
    				this.revalidate();
    			} else {
    				ready = false;
    				// The sign of the leftover picks the message: positive means soldiers left
    				// unplaced, negative means too many were placed.
    				Integer ostatak = Integer.parseInt(remainingSoldiers.getText());
    				System.out.println(ostatak);
    				if(ostatak > 0)
    					JOptionPane.showMessageDialog(bottomButtonsPanel, "You didn't put all your soldiers in the battle!", "Wrong input", JOptionPane.INFORMATION_MESSAGE);
    				else
    					JOptionPane.showMessageDialog(bottomButtonsPanel, "You put too many soldiers in the battle!", "Wrong input", JOptionPane.INFORMATION_MESSAGE);
    			}
    		}
    		
    		if(ready) {
    		// Each successful press starts a new MainThread; setIterationLabel(1) later disables
    		// Play so a second run cannot start alongside it.
    		Thread mainThread = new MainThread();
    		mainThread.start();
    		}
    		
    		this.revalidate();
    	});
    	
    	// Sits in the third column of the button row and stays hidden until the first iteration is
    	// reported.
    	iterationNumLabel = new JLabel("Processing iteration number ");
    	bottomButtonsPanel.add(iterationNumLabel);
    	iterationNumLabel.setVisible(false);
    	
    	this.revalidate();
    }
    
    /**
     * Iteration 1 shows the label and disables Play; later calls only update the number.
     */
    public static void setIterationLabel(int i) {
    	if(i==1) {
    		iterationNumLabel.setVisible(true);
    		bPlay.setEnabled(false);
    	}
    	iterationNumLabel.setText("Processing iteration number " + i);
    }
    
    /**
     * Undoes the first call of setIterationLabel so that another run can be started.
     */
    public static void finish() {
    	bPlay.setEnabled(true);
    	iterationNumLabel.setVisible(false);
    }
    
    public static boolean isUserPlaying() {
    	return userPlayingToggle.isSelected();
    }
    
    /**
     * The frame is built and shown on the Swing event thread; pack sizes it with the strategy
     * panel hidden.
     */
    public static void main(String[] args) {
    	SwingUtilities.invokeLater(() -> {
    		Board frame = new Board();
    		frame.setTitle("Genetic algorithm in tower defense game");
    		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    		frame.pack();
    		frame.setVisible(true);
    	});
    }
}
