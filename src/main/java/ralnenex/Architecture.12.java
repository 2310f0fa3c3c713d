package ralnenex;

/**
 * Builds the VHDL entity, signal and weight-constant text for one layer component named
 * LAYER_NAME_LAYER_INDEX. PADDING, STRIDE, F_MAPS, VALID_CYCLES, STRIDE_CYCLES, PF_X2_SIZE,
 * INPUT_DEPTH and LAYER_NAME start at 0 or null and must be set before generating. Values written
 * into "positive" generics must be at least 1 for the VHDL to elaborate.
 */
public class Architecture {
    
/**
 * Declared first because Java runs field initializers in textual order, and the PERCISION,
 * WEIGHT_SIZE and BIASES_SIZE initializers below index with LSIZE.
 */
int LSIZE=weights_loader.SZ;
int Flatten_FMAPS;//Input Feature Maps in case of flatten in the very first Image_process component
/**
 * Parsed as a decimal integer wherever it is used, so it must hold digits only or a
 * NumberFormatException is thrown.
 */
String INDEX="1";//Signifies only one component is used as default in-case of no splitting
String LAYER_NAME;
int INPUT_DEPTH;//Depth of dataset or feature maps in case of hidden layers

/**
 * The last slot of loaded_weights holds layout values rather than weights: [0] weight width, [1]
 * bias width, [2] literal format flag, [3] precision.
 */
int PERCISION                   = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][3]);
int CLASSES                     = Integer.parseInt(weights_loader.configuration_table[3][0]);
int WEIGHT_SIZE                 = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][0]);
int BIASES_SIZE                 = Integer.parseInt(weights_loader.loaded_weights[LSIZE - 1][0][0][1]);
/**
 * Read once at construction, so a later change in the model is not seen by this instance.
 */
int LastP_IMSIZE                = model.IMSIZE();
int PADDING;
int STRIDE;
int F_MAPS;
int PF_X2_SIZE; //filter hls sum tree size

int IMAGE_WIDTH                 = Integer.parseInt(weights_loader.configuration_table[1][0]);
/**
 * Depends on IMAGE_WIDTH being initialized on the line above.
 */
int VALID_LOCAL_PIX             = IMAGE_WIDTH;
int VALID_CYCLES;
int STRIDE_CYCLES;
int USED_FIFOS;

int BIAS_SIZE                   =pre_mult_1st()+ADD_TREE_DEPTH+1;
/**
 * IMAGE_WIDTH must already be set; a width of 28 gives 784.
 */
int IMAGE_SIZE                  = IMAGE_WIDTH*IMAGE_WIDTH;


private String fl_entity()
 {
   
//##################################get conv input fmap#######################################################    
int FIFO_DEPTH_1                                                    = LastP_IMSIZE-(LastP_IMSIZE-1); //FIFO_DEPTH, LastP_IMSIZE Is the Last Pooling Image Width
// Row 3+INDEX of configuration_table, column 1, gives the feature-map count feeding this
// component. INDEX "1" reads row 4 and INDEX "2" reads row 5.
int indxx =5+Integer.parseInt(INDEX) -2;
int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
System.out.println("My feee:"+P_FMAP);
int     F_SIZE1                                                 =LastP_IMSIZE          ;
int     total                                                   =F_SIZE1*F_SIZE1        ;//Find the filter size
int     ADD_TREE_DEPTH_1                                               =0                      ;
double  res                                                     =total                  ;
    // Counts the halvings needed to reduce total inputs to one sum, which is ceil(log2(total)) for
    // total > 1. For total 9 the values go 5, 3, 2, 1, so the depth is 4. For total 1 it is 1 (0.5
    // rounds up to 1), and for total 0 the loop never runs and the depth stays 0.
    for(int i=0;i<total;i++)                                                                                //Finding number of stages required by tree adder to sum all the filter data
    {
     res=res/2;                                                                                             //Using the binary Tree, each stage halves the number of sums
     res=Math.ceil(res);                                                                                    //round up to a whole number of adders
     ADD_TREE_DEPTH_1 = ADD_TREE_DEPTH_1+1;
     if (res<=1)                                                                                            // Total number of addition stages is achieved
     break;                                                                                             //Break the loop once it reaches the final sum of the tree
    }    

System.out.println(Integer.toString(BIAS_SIZE) + "--> This is my BIAS SIZE");

//construct each value pair for the array---------------------There are attributes in LAYER another attributes in component --------------------                                   
    String  entity_1  =   "\n\nentity " + LAYER_NAME + "_LAYER_" + INDEX + " is\n"+"\n"+
           "GENERIC\n \t( \n"+"\tconstant PERCISION      : positive := "+ PERCISION + "; \t\n"+                                      
                            "\tconstant DOUT_WIDTH     : positive := "+ PERCISION + "; \t\n"+                                  
                            "\tconstant BIAS_SIZE      : positive := "+ Integer.toString(PERCISION) + ";\t\n"+
                            "\tconstant PF_X2_SIZE     : positive := "+ Integer.toString(PF_X2_SIZE) + ";\n"+
                            "\tconstant MULT_SIZE      : positive := "+ Integer.toString(WEIGHT_SIZE + PERCISION) + ";\t\n"+
                            "\tconstant DIN_WIDTH      : positive := "+ Integer.toString(PERCISION) + ";\t\n"+
                            "\tconstant IMAGE_WIDTH    : positive := "+ Integer.toString(IMAGE_WIDTH) + ";\t\n"+ 
                            "\tconstant IMAGE_SIZE     : positive := "+ Integer.toString(IMAGE_SIZE) + ";\t\n"+                    
                            "\tconstant F_SIZE         : positive := "+ Integer.toString(LastP_IMSIZE) + ";\t\n"+  
                            "\tconstant WEIGHT_SIZE    : positive := "+ Integer.toString(WEIGHT_SIZE) + ";\t\n"+  
                            "\tconstant BIASES_SIZE\t: positive := "+ Integer.toString(BIASES_SIZE) + ";\n"+         
                            "\tconstant PADDING        : positive := "+ Integer.toString(PADDING) + ";\t\n"+   
                            "\tconstant STRIDE         : positive := "+ Integer.toString(STRIDE) + ";\t\n"+ 
                            "\tconstant FEATURE_MAPS   : positive := "+ Integer.toString(P_FMAP) + ";\t\n"+    
                            "\tconstant VALID_CYCLES   : positive := "+ Integer.toString(VALID_CYCLES) + ";\t\n"+
                            "\tconstant STRIDE_CYCLES  : positive := "+ Integer.toString(STRIDE_CYCLES) + ";\t\n"+
                            "\tconstant VALID_LOCAL_PIX: positive := "+ Integer.toString(VALID_LOCAL_PIX) + ";\t\n" +   
                            "\tconstant ADD_TREE_DEPTH : positive := "+ Integer.toString(ADD_TREE_DEPTH_1) + ";\t\n" +  
                            "\tconstant INPUT_DEPTH    : positive := "+ Integer.toString(INPUT_DEPTH) + ";\n" +  
                            "\tconstant FIFO_DEPTH     : positive := "+ Integer.toString(FIFO_DEPTH_1) + ";\t\n" ; 


        
                String UFIFO;

                    if(F_SIZE1>1)                                                // USED FIFOS
                    {
                     UFIFO =  "\tconstant USED_FIFOS     : positive := "+ Integer.toString(USED_FIFOS) + ";\t\n";
                    }
                    else
                    {
                     UFIFO="";
                    }


             // Kept as double so each halving keeps the fraction before rounding up.
             double  fmap=P_FMAP;

                    String en_9="";
                    String FM_1="";
                    String entity_8="";
                    String EA="";
                    int fm_size;
                   
                    // MULT_SUM_D_i is P_FMAP halved i times, rounded up. With P_FMAP 8 and
                    // INPUT_DEPTH 3 this gives 4, 2, 1. Further stages stay at 1, since ceil of
                    // any positive fraction below 1 is 1.
                    for (int i=1;i<=INPUT_DEPTH;i++)//MULTSUM DEPTHs
                    {
                    fmap  = fmap/2;
                    fm_size =   (int) Math.ceil(fmap); 
                    entity_8   = "\tconstant MULT_SUM_D_"  + Integer.toString(i)          + "   : positive := "+ Integer.toString(fm_size) + ";\n"+
                    "\tconstant MULT_SUM_SIZE_"  + Integer.toString(i)     + ": positive := "+ Integer.toString(PERCISION + 1) + ";\n";
                    EA           =EA.concat(entity_8);
                    }
                entity_8=EA;

                String ADDERTREE_C="",AT="";
                double reslt=total;
                int size;
                    // ADD_i holds the number of partial sums left after stage i, using the same
                    // halving as the depth loop. For total 9 that is 5, 3, 2, 1, so the last stage
                    // always has 1 entry.
                    for (int i=1;i<=ADD_TREE_DEPTH_1;i++)//SUMTREE DEPTHs
                    {
                    reslt=reslt/2;
                    size =   (int) Math.ceil(reslt);
                    ADDERTREE_C = "\tconstant ADD_"      + Integer.toString(i)        + "        : positive := "+ Integer.toString(size) + ";    \t\n"+
                                  "\tconstant ADD_SIZE_" + Integer.toString(i)        + "   : positive := "+ Integer.toString(PERCISION+1) + ";   \t\n" ;                 
                    AT  = AT.concat(ADDERTREE_C);
                    }                            

               String entity_2 = AT;
            // LOCAL_OUTPUT is the last generic and so has no semicolon. entity_3 opens with the
            // ")" that closes the generic list, so any new generic must go before this one and end
            // with ";".
            String entity_7 =  "\tconstant LOCAL_OUTPUT   : positive := "+ Integer.toString(PERCISION) + "\t\n" ;

            String DOUT_C="",DT="";

            String entity_3_1 = "\t\t); \n\n"+"port(\n";
            String EN_3_2="";
            // Same row as indxx above, so FMAPS_PL equals P_FMAP; there is one DIN input port per
            // incoming feature map.
            int PL_INDEX = Integer.parseInt(INDEX)-2;
            int FMAPS_PL = Integer.parseInt(weights_loader.configuration_table[5+PL_INDEX][1]);
             for (int i=1;i<=FMAPS_PL;i++)                                                                                                                                       
                {
                    String entity_3_2 =   "\tDIN_"+Integer.toString(i) +"_"+INDEX+         "         :IN std_logic_vector(DIN_WIDTH-1 downto 0);\n" ;
                EN_3_2 = EN_3_2.concat(entity_3_2);                             
                }
                String entity_3_3 = "\tCLK,RST         :IN std_logic;\n" +   
                        "   \tDIS_STREAM      :OUT std_logic; \t\t\t\t\t-- S_AXIS_TVALID  : Data in is valid\n" +                                                                   
                        "   \tEN_STREAM       :IN std_logic; \t\t\t\t\t\t-- S_AXIS_TREADY  : Ready to accept data in \n" +                                                                 
                        "\tEN_STREAM_OUT_"+INDEX+"     :OUT std_logic; \t\t\t\t-- M_AXIS_TREADY  : Connected slave device is ready to accept data out/ Internal Enable\n" +                                                                                                                                                                                  
                        "\tVALID_OUT_"+INDEX+"         :OUT std_logic;                             -- M_AXIS_TVALID  : Data out is valid\n" +                                                                   
                        "\tEN_LOC_STREAM_"+INDEX+" :IN std_logic;\n";

            String entity_3 = entity_3_1+EN_3_2+entity_3_3;

                    // One output port per class.
                    for (int i=1;i<=CLASSES;i++)                                                                                     //One output port per class
                {
                DOUT_C = "\tDOUT_"+Integer.toString(i)+"_"+INDEX+"            :OUT std_logic_vector(DOUT_WIDTH-1 downto 0);\n" ; 
                DT     = DT.concat(DOUT_C);                                                                                     
                }
            String entity_4 = DT;
            // INTERNAL_RST is the last port and so has no semicolon; any new port must go before
            // it.
            String entity_5 = "\tINTERNAL_RST        :OUT std_logic\n" ; 
            // Closes the port list and opens the architecture, so the type and signal declarations
            // after this point belong to the architecture body.
            String entity_6 = "\t);\t\n\n"+"end "+ LAYER_NAME + "_LAYER_" + INDEX + ";\n\n"+
                          "------------------------------ ARCHITECTURE DECLARATION - START---------------------------------------------\n\n"+
                          "architecture Behavioral of "+ LAYER_NAME + "_LAYER_" + INDEX + " is\n\n"+
                          "------------------------------ INTERNAL FIXED CONSTANT & SIGNALS DECLARATION - START---------------------------------------------\n"+
                          "type       FILTER_TYPE             is array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(WEIGHT_SIZE- 1 downto 0);\n"+
                          "type       FIFO_Memory             is array (0 to FIFO_DEPTH - 1)          of STD_LOGIC_VECTOR(DIN_WIDTH - 1 downto 0);\n"+
                          "type       SLIDING_WINDOW          is array (0 to F_SIZE-1, 0 to F_SIZE-1) of STD_LOGIC_VECTOR(DIN_WIDTH- 1 downto 0);\n"+
                          "signal     VALID_NXTLYR_PIX        :integer range 0 to STRIDE_CYCLES;\n"+
                          "signal     PIXEL_COUNT             :integer range 0 to VALID_CYCLES;\n"+
                          "signal     OUT_PIXEL_COUNT         :integer range 0 to VALID_CYCLES;\n"+
                          "signal     EN_NXT_LYR_"+INDEX+"            :std_logic;\n"+ 
                          "signal     FRST_TIM_EN_"+INDEX+"           :std_logic;\n"+
                          "signal     Enable_ONEHOT             :std_logic;\n" +   
                          "signal     SIG_STRIDE              :integer range 0 to IMAGE_SIZE;\n" +
                          "signal     PADDING_count           :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" +                
                          "signal     ROW_COUNT               :integer range 0 to IMAGE_SIZE; -- TEMPORARY\n" ;


        String mulsum="";
        String ENTITY="";

        // One sliding-window signal per incoming feature map.
        for (int i=1;i<=P_FMAP;i++)
            {
            mulsum  = mulsum.concat("signal     WINDOW_"+Integer.toString(i)+":SLIDING_WINDOW; \n");
            }

                entity_6 = entity_6.concat(mulsum);
                // The order is fixed by VHDL syntax: the generics (entity_1, entity_8, entity_2,
                // entity_7) must come before the port list (entity_3, entity_4, entity_5), and
                // that must come before the architecture header (entity_6).
                ENTITY=ENTITY.concat(entity_1+entity_8+entity_2+entity_7+entity_3+entity_4+entity_5+entity_6);
                return ENTITY;
    }  
  
    
// --------------------------------------------------------------------------------------------------------------------------------------------       
private String fl_dynamic_signals()
{
//##################################get conv input size perview #####################################    
int     F_SIZE1                                                 =LastP_IMSIZE          ;
int      total,ADD_TREE_DEPTH_1;

                // Same tree-depth calculation as in fl_entity, so the ADD_i names match the
                // constants declared there.
                total                                                   =F_SIZE1;
                total                                                   =total*total;
                ADD_TREE_DEPTH_1                                               =0;   
	        double res                                                     =total;
            for(int i=0;i<total;i++)
            {
            res=res/2;
            res=Math.ceil(res);
            ADD_TREE_DEPTH_1 = ADD_TREE_DEPTH_1+1;
            if (res<=1)
            break;
            }
         int looper = 0;
         if(ADD_TREE_DEPTH_1>looper)
         {
             looper=ADD_TREE_DEPTH_1;
         }
         if(F_SIZE1>looper)
         {
             looper=F_SIZE1;
         }
         if(F_MAPS>looper)
         {
             looper=F_MAPS;
         }
            
          //------------------------------ DYNAMIC DECLARATION ---------------------------------------------
             String DYNAMIC_SIGNALS="\n\n"+"------------------------------ INTERNAL DYNAMIC SIGNALS DECLARATION ARRAY TYPE- START---------------------------------------------\n\n";
             String DT = "";                      //Adder tree stages
             String DM = "";                      //Output buffers
             String DM_1 = "";
             String DMS = "";
             String DF = "";
             String MUL = "";  
             String D_BUF = "";
             String INSUM = "";
             String IN_2 = "";
             String INSUM_1="";
             String INSUM_2="";
             String INSUM_3="";
             String INSUM_4="";
             String DS;
             //Flatten Input FMAPS Size
              int indxx =5+Integer.parseInt(INDEX) -2;
              int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);
             // Side effect: sets the Flatten_FMAPS field on every call. For 16 maps of width 4 it
             // becomes 256.
             Flatten_FMAPS=P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH;
             

                    for (int i=1;i<=ADD_TREE_DEPTH_1;i++)//SUMTREE DEPTHs
                    {
                    DS          =   "type    AADD_DEPTH_" + Integer.toString(i) + "\tis array (0 to ADD_" + Integer.toString(i) + "-1, 0 to FEATURE_MAPS-1 ) of signed(ADD_SIZE_" + Integer.toString(i) + "- 1 downto 0);\n" +
                                    "signal  ADD_DEPTH_" + Integer.toString(i) + ":AADD_DEPTH_" + Integer.toString(i) + ";\n" +
                                    "signal  Enable_STAGE_" + Integer.toString(i) + "\t: std_logic;\n";                 
                    DT  = DT.concat(DS);
                    }
                    
                //------------------------------------------MULTSUM DEPTHS----------------------------------------------------MULTSUM DEPTHS-----------------------------------------------       

                 INSUM_1   ="\n"+"------------------------------------------------------ MULT SUMMATION DECLARATION-----------------------------------------------------------\n";
					INSUM_3   = "";
					for (int i=1;i<=INPUT_DEPTH;i++)
						{
						 INSUM_3   = "";

						INSUM_2   = "type    MULT_X_SUM_" + Integer.toString(i) + "\tis array (0 to F_SIZE-1, 0 to F_SIZE-1 ) of signed(MULT_SUM_SIZE_" + Integer.toString(i) + "- 1 downto 0);\n" +
                                    "signal  EN_SUM_MULT_" + Integer.toString(i) + "\t: std_logic;\n";
                                    for (int j=1;j<=F_MAPS;j++)
                                    {
                                    for (int k=1;k<=P_FMAP;k++)
                                    {
                                    INSUM_3   = INSUM_3.concat("signal  MULTS_" + Integer.toString(i) + "_" + Integer.toString(j) +"_"+ Integer.toString(k) + ":MULT_X_SUM_" + Integer.toString(i) + ";\n");
                                    }
                                    }
                      IN_2      = IN_2.concat(INSUM_2+INSUM_3);
						}  
                        IN_2 = IN_2.concat("\n");
                        INSUM = INSUM_1+IN_2;

            DMS         = "type   MULT_X\t\tis array (0 to F_SIZE-1, 0 to F_SIZE-1) of signed(MULT_SIZE-1 downto 0);\n";
            for (int i=1;i<=F_MAPS;i++)
            {
            for (int j=1;j<=P_FMAP;j++)
            {
            MUL         = "signal MULT_" + Integer.toString(i) + "_" + Integer.toString(j) + ":MULT_X;";
            }
                for (int j=1;j<=P_FMAP*IMAGE_WIDTH*IMAGE_WIDTH;j++)
                {
                D_BUF       = "signal DOUT_BUF_" + Integer.toString(j) + "_" +INDEX+"\t: std_logic_vector(LOCAL_OUTPUT-1 downto 0);";
                DM      = DM.concat(D_BUF+"\n");
                }      
            }   

                    for (int i=1;i<F_SIZE1;i++)								//HEAD/tail--------------------------------FIFOS PER ROW--------------------------------
                    { 
                        for (int j=1;j<=P_FMAP;j++)
                        {
                        String FIFO = "\n"+"------------------------------------------------------ FIFO_" +Integer.toString(j)+"_"+Integer.toString(i)+" DECLARATION---------------------------------------------------------\n" +
                    "signal FIFO_"  + Integer.toString(j) + "_ROW_" + Integer.toString(i) + "  \t: FIFO_Memory;\n" +
                    "signal HEAD_"  + Integer.toString(j)+"_"+ Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                    "signal TAIL_"  + Integer.toString(j)+"_"+ Integer.toString(i) + "       : natural range 0 to FIFO_DEPTH - 1;\n" +
                    "signal WriteEn_"  + Integer.toString(j) +"_"+ Integer.toString(i) + "\t: std_logic;\n" +
                    "signal ReadEn_"  + Integer.toString(j) +"_"+ Integer.toString(i) + " \t: std_logic;\n" +
                    "signal Async_Mode_"  + Integer.toString(j)+"_"+ Integer.toString(i) + " : boolean;" ;
                        
                        DF  = DF.concat(FIFO+"\n");
                        }
                    }
                    

                            // The names use INDEX+1 so they match the DOUT_, EN_STREAM_OUT_ and
                            // VALID_OUT_ ports that fl_entity emits for the next component.
                            String INDEX_NL =Integer.toString(Integer.parseInt(INDEX)+1);
                            String  NL_SIGS;
                            // configuration_table[0][0] is the number of sub-layer components. The
                            // last one has no lower component, so it gets no such signals.
                            if(Integer.parseInt(INDEX)<Integer.parseInt(weights_loader.configuration_table[0][0]))//sub_Layers-1
                            {   
                            String NL_SIGS_1="-------------------------------------- OUTPUT FROM LOWER COMPONENT SIGNALS--------------------------------------------------\n";
                            String NL_SIGS_2="";
                            String NL_SIGS_3="";
                            String NS_2="";
                            for (int i=1;i<=CLASSES;i++)
                             {
                                NL_SIGS_2="signal DOUT_"+Integer.toString(i)+"_"+INDEX_NL+"          : std_logic_vector(DOUT_WIDTH-1 downto 0);\n";
                                NS_2=NS_2.concat(NL_SIGS_2);
                             }
                             NL_SIGS_3="signal EN_STREAM_OUT_"+INDEX_NL+"\t : std_logic;\n" +
                                                   "signal VALID_OUT_"+INDEX_NL+"       : std_logic;\n" ;
                            NL_SIGS=NL_SIGS_1+NS_2+NL_SIGS_3;        
                            
                            }
                            else
                             {
                             NL_SIGS="";
                             }
         
             DYNAMIC_SIGNALS = DYNAMIC_SIGNALS.concat(DM+"\n\n"+NL_SIGS+"\n");
             
        return DYNAMIC_SIGNALS;
}   

private String fl_process_weights()
 {
      
                int cnt=1;
		String AWEIGHT="";
		String DW_2="";
		String DW_3="";
		String DW_4="";
		String DW_5="";
                int F_SIZE1=LastP_IMSIZE;
                // INDEX is 1-based and loaded_weights is 0-based, so component "1" reads
                // loaded_weights[0].
                int layer_index=Integer.parseInt(INDEX)-1;  
                // Each row stores the filter weights at positions 1 through F_SIZE1*F_SIZE1,
                // followed by the bias. For a 3x3 filter the weights are at 1..9 and the bias at
                // 10; position 0 is not read here.
                int bias_index=F_SIZE1*F_SIZE1+1;

                int indxx =5+Integer.parseInt(INDEX) -2;
                int P_FMAP = Integer.parseInt(weights_loader.configuration_table[indxx][1]);

                // Flag "0" writes values as VHDL hex bit-string literals (x"..."), flag "1" writes
                // them as plain bit-string literals. Any other flag value makes this method return
                // an empty string.
                if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("0"))
                {
                String AWEIGHT_1 =
                "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";

                for (int m=1;m<=F_MAPS;m++)                                                     //Filters (Feature Maps) Loop
                {
                DW_4    = "";
                DW_3    = "";
                for(int n=0;n<P_FMAP;n++)                                //Prep for feature Maps
                {
                	DW_4    = "";
                        DW_3    = "";
                        String AWEIGHT_2;
                        // n is 0-based, so the constant name uses n+1 to match the 1-based WINDOW_
                        // and DIN_ numbering. The name pattern is FMAP_<input map>_<filter>.
                        AWEIGHT_2	=	"constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:="+"\t\t(";
                            for (int i=1;i<=F_SIZE1;i++)                                             //Rows in filter
                            {
                            for (int j=1;j<=F_SIZE1;j++)
                            {
                            String AWEIGHT_3;
                              // VHDL aggregates take no comma after the last element, so the last
                              // weight in each row is written without one.
                              if(j==F_SIZE1)
                              {
                              AWEIGHT_3=
                                "x"+"\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"" ;  //last weight in the row doesn't have comma
                               }
                              else
                              {
                               AWEIGHT_3	=
                                "x"+"\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\","  ; 
                               }

				DW_3	=	DW_3.concat(AWEIGHT_3); 
                                cnt++;
                            }
                            // The last row likewise gets no trailing comma, which closes the
                            // nested (row),(row) aggregate of FILTER_TYPE.
                            if(i==F_SIZE1)
                            {
                            DW_4	=	DW_4.concat("("+DW_3+")\n");
                            DW_3	="";
                            }
                            else
                            {
                            DW_4	=	DW_4.concat("("+DW_3+"),"+"\n"+"                                     ");
                            DW_3	="";
                            }
                        }
                        DW_2	=	DW_2.concat(AWEIGHT_2+DW_4+"                                    );"+"\n\n");
                        // Reset so the next (filter, input map) pair reads from position 1 again.
                        cnt=1;
                }
                }
                for (int m=1;m<=P_FMAP;m++)//Prep for bias Value
                {
		// The bias is read from input-map slot 0 of row m, at bias_index just past the filter
		// weights.
		String AWEIGHT_5      ="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):=x"+"\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
                DW_5	=	DW_5.concat(AWEIGHT_5+"\n");
		}
                AWEIGHT        =   AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");   
                }
             else if( weights_loader.loaded_weights[LSIZE-1][0][0][2].equals("1"))
                {
                // Same layout as the "0" branch; only the x prefix on each literal is dropped.
                String AWEIGHT_1 =
                "--------------------------------------------- FILTER HARDCODED CONSTANTS -WEIGHTS START--------------------------------\n";
                for (int m=1;m<=F_MAPS;m++)                                                     //Filters (Feature Maps) Loop
                {
                DW_4    = "";
                DW_3    = "";
                for(int n=0;n<P_FMAP;n++)                                //Prep for feature Maps
                {
                	DW_4    = "";
                        DW_3    = "";
                        String AWEIGHT_2;
                        AWEIGHT_2	=	"constant FMAP_"+Integer.toString(n+1)+"_"+Integer.toString(m)+": FILTER_TYPE:="+"\t\t(";
                            for (int i=1;i<=F_SIZE1;i++)                                             //Rows in filter
                            {
                            for (int j=1;j<=F_SIZE1;j++)
                            {
                            String AWEIGHT_3;
                              if(j==F_SIZE1)
                              {
                              // The last weight in the row doesn't have a comma.
                              AWEIGHT_3=
                                "\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\"" ;  //last weight in the row doesn't have comma
                               }
                              else
                              {
                               AWEIGHT_3	=
                                "\""+weights_loader.loaded_weights[layer_index][m][n][cnt]+"\","  ; 
                               }

				DW_3	=	DW_3.concat(AWEIGHT_3); 
                                cnt++;
                            }
                            // The last row gets no trailing comma so the aggregate closes
                            // correctly.
                            if(i==F_SIZE1)
                            {
                            DW_4	=	DW_4.concat("("+DW_3+")\n");
                            DW_3	="";
                            }
                            else
                            {
                            DW_4	=	DW_4.concat("("+DW_3+"),"+"\n"+"                                     ");
                            DW_3	="";
                            }
                        }
                        DW_2	=	DW_2.concat(AWEIGHT_2+DW_4+"                                    );"+"\n\n");
                        // Restart at position 1 for the next (filter, input map) pair.
                        cnt=1;
                }
                }
                for (int m=1;m<=P_FMAP;m++)//Prep for bias Value
                {
			String AWEIGHT_5      ="constant BIAS_VAL_"+Integer.toString(m)+": signed (BIASES_SIZE-1 downto 0):="+"\""+weights_loader.loaded_weights[layer_index][m][0][bias_index]+"\";";
                DW_5	=	DW_5.concat(AWEIGHT_5+"\n");
		}
                AWEIGHT        =   AWEIGHT.concat(AWEIGHT_1+"\n"+DW_2+"\n"+DW_5+"\n\n");   
                }

          return AWEIGHT;
      
    }

    
 }
